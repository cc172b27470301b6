/*
 * Saves each refreshed Firebase instance ID token to Prefs so that the app holds the current
 * device token.
 */
package com.synelix.tada.fcm

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.synelix.tada.utils.Prefs

class FirebaseInstanceIdServices : FirebaseInstanceIdService() {

    val prefs: Prefs by lazy {
        Prefs(applicationContext)
    }

    override fun onTokenRefresh() {
        FirebaseApp.initializeApp(this)
        val FCM_ID = FirebaseInstanceId.getInstance().token
        // A null token is stored as an empty string.
        prefs.deviceToken = FCM_ID ?: ""
        println("Refreshed Token :$FCM_ID")
    }
}
