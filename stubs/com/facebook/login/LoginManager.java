// Stand-in for the Facebook SDK's LoginManager: starts the Facebook login activity and reads the result it returns.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** The request code the login activity is started with (the real SDK's 0xface offset). */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts the login activity for result; the permissions asked for go in the "permissions" extra. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * The login activity's result: an "error" extra -> onError; RESULT_CANCELED -> onCancel;
     * RESULT_OK with an "id" extra -> onSuccess, its extras ("id", "name", "email", ...) being the profile
     * kept on the access token; anything else -> onError.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override public boolean onActivityResult(int resultCode, Intent data) {
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null && extras.getString("error") != null) {
                    callback.onError(new FacebookException(extras.getString("error")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && extras != null && extras.getString("id") != null) {
                    AccessToken accessToken = new AccessToken(new Bundle(extras));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onError(new FacebookException("the login returned no account"));
                }
                return true;
            }
        });
    }
}
