/*
 * Sends a synchronous restart request, then posts either the response or any exception it throws
 * to the main looper for handling.
 */
package com.synelix.tada.fragment

import android.os.Handler
import android.os.Looper
import com.synelix.tada.utils.deviceId

class RestartNetworkRunnable(val fragment: HomeFragment) : Runnable {
    override fun run() {
        try {
            // execute() blocks until the call completes, so this runnable must run off the main
            // thread.
            val response = fragment.api.restart(deviceId(fragment.mActivity), fragment.prefs.securityToken, fragment.prefs.userId, fragment.prefs.level).execute()

            Handler(Looper.getMainLooper()).post(RestartResultRunnable(response, this))
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(RestartErrorRunnable(fragment.mActivity, e, fragment))
        }

    }
}
