/*
 * Reports a failed social-login request on the main thread by logging and toasting the exception,
 * then stopping the progress indicator.
 */
package com.synelix.tada.activity

import android.content.Context
import android.util.Log
import com.synelix.tada.helper.toast
import com.synelix.tada.utils.StopProgress

class SocialLoginError(private val context: Context, private val exception: Exception, private val progress: StopProgress) : Runnable {
    override fun run() {
        Log.e("Tada error", exception.message)
        toast(context, exception.localizedMessage)
        progress.stopProgress()
    }
}
