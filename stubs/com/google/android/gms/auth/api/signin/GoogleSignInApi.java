// Stand-in for Google Play services' GoogleSignInApi: the account-picker intent and reading the account the picker returned.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        // The client and its sign-in options are ignored here, unlike Play services.
        return new Intent(ACTION_SIGN_IN);
    }

    /** Nothing is kept between sign-ins here: each one asks the picker again. */
    public void signOut(GoogleApiClient client) {}

    /** The picker's result intent carries the account as extras "id", "displayName", "email"; no "id" means no account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra("id"), data.getStringExtra("displayName"), data.getStringExtra("email")));
    }
}
