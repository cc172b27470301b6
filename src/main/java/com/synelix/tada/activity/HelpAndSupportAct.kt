/*
 * Lets a signed-in user send a support request. It shows the stored email, checks that the typed
 * text is not blank, then runs the request on a background executor with the device id, stored
 * token, user id, email and trimmed text. The reply is handed back to the main thread. There, a
 * success code opens the home screen and closes the task's stack, an authentication code only
 * shows the server message, and other outcomes are logged. stopProgress is called after each reply
 * or exception.
 */
package com.synelix.tada.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId

class HelpAndSupportAct : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_help_and_support)
        setUpToolbar(R.string.support)

        findViewById<AppCompatTextView>(R.id.tvMail).text = prefs.email
        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            if (validateData()) {
                callApiSubmit()
            }
        }
    }

    private fun callApiSubmit() {

        // If the connectivity service cannot be cast to ConnectivityManager, the method ends
        // without any message or request.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (cm != null) {
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                executor.networkIO.execute {
                    try {
                        // The edit text is read on the network thread, and execute() blocks that
                        // thread until the server answers. Network or parsing failures fall
                        // through to the catch below.
                        val response = api.helpSupport(
                            deviceId(this),
                            prefs.securityToken,
                            prefs.userId,
                            prefs.email,
                            findViewById<AppCompatEditText>(R.id.etText).text.toString().trim()
                        )
                            .execute()

                        // Toasts and activity changes are posted to the main looper instead of
                        // running on the executor thread.
                        Handler(Looper.getMainLooper()).post {
                            when {
                                response.isSuccessful -> {
                                    // 100 returns to home, 301 only shows the server message
                                    when (response.body()?.errorCode) {
                                        RES_OK -> {
                                            toast(this, response.body()?.message ?: "")
                                            startActivity(Intent(this, HomeActivity::class.java))
                                            // finishAffinity closes this screen and the activities
                                            // beneath it in the task, so pressing back on home
                                            // does not return here.
                                            finishAffinity()
                                        }
                                        RES_AUTHENTICATION -> toast(this, response.body()?.message ?: "")
                                        else -> Log.e("Error", response.message())
                                    }
                                }
                                else -> {
                                    Log.e("Error", response.message())
                                }
                            }
                            stopProgress()
                        }
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            toast(this, e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            } else {
                // Without an active connection nothing is sent, and only a toast is shown.
                toast(this,getString(R.string.message_string_no_network_message))
            }

        }
    }

    private fun validateData(): Boolean {
        val text = findViewById<AppCompatEditText>(R.id.etText).text.toString()
        // Trimmed length below 1 means empty or whitespace only. For example, "   " fails here,
        // and the same trim is applied to the text that is sent.
        if (text.trim().length < 1) {
            toast(this, "Please write your problem to submit")
            return false
        }
        return true
    }
}
