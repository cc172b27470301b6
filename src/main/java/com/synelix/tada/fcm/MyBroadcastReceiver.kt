/*
 * Receives a broadcast that carries a serialized Push under the Push extra and shows it as a
 * notification that opens HomeActivity.
 */
package com.synelix.tada.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.pojo.Push
import com.synelix.tada.utils.setNotification

class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val push: Push = intent?.getSerializableExtra("Push") as Push
        // Only the comment_post and offer_request types produce a notification, and any other type
        // is ignored.
        if (push.type == "comment_post") {
            setNotification(context, push, Intent(context, HomeActivity::class.java))
        } else if (push.type == "offer_request") {
            setNotification(context, push, Intent(context, HomeActivity::class.java))
        }

    }
}
