/*
 * Receives the outcome of a Facebook login for SignUpAct. On success it asks the Graph API for the
 * current user's profile, and FacebookRequestCallback handles that reply. Cancel and error only
 * show a long toast.
 */
package com.synelix.tada.activity

import android.os.Bundle
import android.widget.Toast

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

class FacebookLoginCallback(val activity: SignUpAct) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        val request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                FacebookRequestCallback(this))
        val parameters = Bundle()
        // Only id, name and email from this field list are read back by FacebookRequestCallback.
        parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)")
        request.parameters = parameters
        // Asynchronous, so onSuccess returns before the profile arrives.
        request.executeAsync()
    }
    override fun onCancel() {
        Toast.makeText(activity.mActivity, "Cancel", Toast.LENGTH_LONG)
                .show()
    }

    override fun onError(error: FacebookException) {
        Toast.makeText(activity.mActivity, "onError", Toast.LENGTH_LONG)
                .show()
    }

}
