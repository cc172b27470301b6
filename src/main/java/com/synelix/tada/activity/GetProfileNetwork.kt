/*
 * Fetches the profile with the stored security token, device id and user id, and executes the call
 * synchronously. It posts GetProfileResponse, or GetProfileError on any exception, to the main
 * looper.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper

import com.synelix.tada.utils.deviceId

internal class GetProfileNetwork(val act: EditProfileAct) : Runnable {

    override fun run() {

        try {

            val call =   act.api.getProfile(act.prefs.securityToken,
                    act.deviceId(), act.prefs.userId)

            val response = call.execute()

            Handler(Looper.getMainLooper()).post(GetProfileResponse(response, this))

        } catch (e: Exception) {

            Handler(Looper.getMainLooper()).post(GetProfileError(act, e, act))
        }
    }

}
