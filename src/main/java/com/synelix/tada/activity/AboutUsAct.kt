/*
 * Fetches the about-us text from the server and shows it in tvText. The method first checks for an
 * active connection, then shows the progress bar, which also blocks touch input. It runs the API
 * call synchronously on the network executor and posts the result back to the main thread. There
 * the text is shown, the session-expired dialog opens, or an error is toasted, and stopProgress
 * runs on every path after the request starts.
 */
package com.synelix.tada.activity

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId

class AboutUsAct : BaseAct() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setUpToolbar(R.string.about_us)
        setStatusBar()
        // Runs after setContentView, because showProgress and the result handler look up pb and
        // tvText in this layout.
        getAboutUs()
    }

    @SuppressLint("SetTextI18n")
    private fun getAboutUs() {
        // The as? cast gives null instead of throwing. In that case the method does nothing: no
        // request is made and no toast is shown.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val info: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (info != null && info.isConnected) {
                showProgress()
                // execute() blocks until the response arrives, so it must run on the executor, not
                // the main thread.
                executor.networkIO.execute {
                    try {
                        val response =
                            api.aboutUs(
                                deviceId(),
                                prefs.securityToken,
                                prefs.userId
                            ).execute()

                        // Views may only be changed on the main thread, so the whole response is
                        // handled inside this post.
                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {

                                val resp = response.body()
                                // A null body gives a null errorCode, which falls to else and
                                // toasts an empty string.
                                when (resp?.errorCode) {
                                    RES_OK ->
                                        findViewById<AppCompatTextView>(R.id.tvText).text = response.body()!!.result.text

                                    RES_AUTHENTICATION ->
                                        sessionExpire()

                                    else ->
                                        toast(
                                            this,
                                            response.body()?.message ?: ""
                                        )
                                }
                            } else {
                                // For a non-2xx HTTP status, the toast shows the status message
                                // from the response.
                                toast(this, response.message())
                            }
                            stopProgress()
                        }

                    } catch (e: Exception) {
                        // Any exception from the call, such as a network failure, is reported on
                        // the main thread, and the progress bar is hidden.
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            toast(this, e.localizedMessage)
                            stopProgress()
                        }
                    }
                }

            } else {
                // With no connected network, only the toast appears; the progress bar is never
                // shown.
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }
    }

}
