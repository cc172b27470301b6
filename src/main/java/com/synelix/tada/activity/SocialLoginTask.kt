package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper

import com.synelix.tada.utils.deviceId

import retrofit2.Response

internal class SocialLoginTask(private val activity: LoginAct) : Runnable {

    override fun run() {
        try {
            val call = activity.api!!
                    .socialLogin(
                            "1",
                            activity.prefs!!.deviceToken,
                            deviceId(activity),
                            activity.socialId
                    )
            val response = call.execute()
            val handler = Handler(Looper.getMainLooper())
            handler.post(SocialLoginResult(response, this))
            activity.hideProgress()
        } catch (e: Exception) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(SocialLoginError(activity, e, activity))
        }

    }
}
