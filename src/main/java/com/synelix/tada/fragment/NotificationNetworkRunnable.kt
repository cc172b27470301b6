/*
 * Fetches notifications synchronously on the calling background thread, then posts either the
 * response or the caught exception to the main looper, where the result or error runnable handles
 * it with the fragment.
 */
package com.synelix.tada.fragment

import android.os.Handler
import android.os.Looper
import com.synelix.tada.utils.deviceId

internal class NotificationNetworkRunnable(val fragment: NotificationFragment) : Runnable {

    override fun run() {

        val activity = fragment.mActivity

        try {
            val response = fragment.api.get_Notification(deviceId(activity), fragment.prefs.securityToken, fragment.prefs.userId).execute()

            Handler(Looper.getMainLooper()).post(NotificationResultRunnable(response, this))


        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(NotificationErrorRunnable(activity, e, fragment))
        }
    }

}
