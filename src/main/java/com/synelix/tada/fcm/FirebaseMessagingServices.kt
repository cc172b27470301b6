/*
 * Turns incoming FCM data messages into local notifications: onMessageReceived logs the payload
 * and passes it to sendNotification, which parses the msg entry into a Push and shows it only to a
 * logged-in user with notifications enabled.
 */
package com.synelix.tada.fcm

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.pojo.Push
import com.synelix.tada.utils.Prefs
import com.synelix.tada.utils.setNotification

class FirebaseMessagingServices : FirebaseMessagingService() {


    companion object {
        private var TAG = "FCM Service"
    }


    private var intent = Intent()


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Body: " + remoteMessage.data.toString())
        println("UID :   " + remoteMessage.data["uid"] +"\t"+ remoteMessage.data["bseats"])
        sendNotification(remoteMessage)
    }


    private fun sendNotification(remoteMessage: RemoteMessage) {
        // If the JSON is malformed, parsing yields null and the message is dropped without a
        // notification.
        val push: Push = try {
            // A missing msg entry becomes the text null, which Gson parses to null, so that case
            // also returns early.
            Gson().fromJson("${remoteMessage.data["msg"]}", Push::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return
        val context: Context = this
        if (Prefs(context).isLogin && Prefs(context).isNotificationEnabled)
            setNotification(context, push, Intent(context, HomeActivity::class.java))
    }
}
