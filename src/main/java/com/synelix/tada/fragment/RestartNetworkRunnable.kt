package com.synelix.tada.fragment

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.synelix.tada.utils.StopProgress
import com.synelix.tada.utils.deviceId

class RestartNetworkRunnable(val fragment: HomeFragment) : Runnable {
    override fun run() {
        val context = fragment.mActivity as Context
        val stopProgress = fragment as StopProgress
        try {
            val response = fragment.api.restart(deviceId(fragment.mActivity as Context), fragment.prefs.securityToken, fragment.prefs.userId, fragment.prefs.level).execute()

            Handler(Looper.getMainLooper()).post(RestartResultRunnable(response, this))
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(RestartErrorRunnable(context, e, stopProgress))
        }

    }
}
