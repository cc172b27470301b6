/*
 * Main-thread handler for a failed profile fetch: logs the exception, toasts its localized
 * message, then stops the progress indicator.
 */
package com.synelix.tada.activity

import android.content.Context
import android.util.Log

import com.synelix.tada.helper.toast
import com.synelix.tada.utils.StopProgress

public class GetProfileError(val context: Context, val e: Exception,val progress: StopProgress) : Runnable {

    override fun run() {

        Log.e("Tada error", e.message)

        context.toast(e.localizedMessage)

        progress.stopProgress()

    }

}
