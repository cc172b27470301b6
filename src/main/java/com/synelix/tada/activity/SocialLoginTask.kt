/*
 * Runs the social login call synchronously on whichever thread executes it, then posts
 * SocialLoginResponseTask to the main looper, or SocialLoginErrorTask if the call throws.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper

import com.synelix.tada.network.DEVICE_TYPE
import com.synelix.tada.utils.deviceId

class SocialLoginTask(val activity: SignUpAct) : Runnable {

    override fun run() {
        try {
            val result = activity.api.socialLogin(
                    DEVICE_TYPE,
                    activity.prefs.deviceToken,
                    activity.deviceId(),
                    activity.social_id)
                    .execute()
            Handler(Looper.getMainLooper()).post(SocialLoginResponseTask(result, this))
            // This runs on the calling thread right after posting, so it may run before the
            // response task.
            activity.stopProgress()
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(SocialLoginErrorTask(activity, e, activity))
        }
    }
}
