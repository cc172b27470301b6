/*
 * Copies the Facebook profile id, name and email onto the SignUpAct reached through the login
 * callback, then starts the social login. Any exception is printed and shown as a
 * connection-failed toast.
 */
package com.synelix.tada.activity

import android.util.Log

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.synelix.tada.R
import com.synelix.tada.helper.toast

import org.json.JSONObject

class FacebookRequestCallback(val callback: FacebookLoginCallback) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(json: JSONObject?, response: GraphResponse) {
        try {

            // A null json throws at this !!, which sends a failed Graph request to the catch
            // block. A missing key leaves the activity's earlier value as it was.
            if (json!!.has("id")) callback.activity.social_id = json.getString("id")
            if (json.has("name")) callback.activity.userName = json.getString("name")
            if (json.has("email")) callback.activity.userEmail = json.getString("email")
            if (json.has("gender")) json.getString("gender")
            Log.e("details", "UserName:" + callback.activity.userName + "UserEmail:" + callback.activity.userEmail)
            // Called only after the available fields have been copied onto the activity.
            callback.activity.socialLogin()

        } catch (e: Exception) {
            e.printStackTrace()
            toast(callback.activity, callback.activity.getString(R.string.connection_failed))
        }

    }
}
