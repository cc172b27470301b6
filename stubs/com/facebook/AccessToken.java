// Stand-in for the Facebook SDK's AccessToken: the token of the last successful login, with the profile that login returned.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken current;

    private final Bundle profile;

    /** profile: the user's fields as the login returned them (id, name, email, ...), answered by GraphRequest.newMeRequest. */
    public AccessToken(Bundle profile) {
        this.profile = new Bundle(profile);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    Bundle getProfile() {
        return profile;
    }
}
