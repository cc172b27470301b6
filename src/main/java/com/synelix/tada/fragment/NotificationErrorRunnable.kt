/*
 * Meant to run on the main thread because it shows a toast; it logs the exception, shows its
 * localized message, then ends the progress indicator through StopProgress.
 */
package com.synelix.tada.fragment

import android.content.Context
import android.util.Log
import com.synelix.tada.helper.toast
import com.synelix.tada.utils.StopProgress

class NotificationErrorRunnable(private val context: Context, private val e: Exception, private val progress: StopProgress) :
    Runnable {
    override fun run() {
        Log.e("Tada error", e.message)
        context.toast(e.localizedMessage)
        progress.stopProgress()
    }
}
