/*
 * Sends the social-login request synchronously on a background executor with the activity's
 * socialId, then posts SocialLoginResponse or, on any exception, SocialLoginError to the main
 * looper.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper
import com.synelix.tada.network.DEVICE_TYPE
import com.synelix.tada.utils.deviceId

class SocialLoginNetwork(val loginAct: LoginAct) : Runnable {

    override fun run() {
        try {
            val response = loginAct.api.socialLogin(DEVICE_TYPE, loginAct.prefs.deviceToken, loginAct.deviceId(),
                    loginAct.socialId).execute()
            Handler(Looper.getMainLooper()).post(SocialLoginResponse(response, this))
        } catch (exception: Exception) {
            // loginAct serves as both the toast Context and the StopProgress.
            Handler(Looper.getMainLooper()).post(SocialLoginError(loginAct, exception, loginAct))
        }
    }
}
