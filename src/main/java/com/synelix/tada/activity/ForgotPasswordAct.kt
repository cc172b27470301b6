/*
 * Lets the user request a password reset for an email address. The submit button calls
 * resetPassword, which first checks connectivity, then validates the field with isValidate. Only
 * then does it call forgotPassword on the network executor, posting the result back to the main
 * looper. A RES_OK answer toasts the server message and opens checkMailDialog, whose button
 * restarts at LoginAct. Authentication errors go to sessionExpire and any other failure is shown
 * as a toast.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.helper.isValidEmail
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordAct : BaseAct() {

    // Set in onCreate; used as the Intent context when the dialog button opens LoginAct.
    private lateinit var mActivity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setUpToolbar(R.string.blank_text)
        mActivity = this
        setStatusBar()
        // The reset flow starts only from this button.
        btnSubmit.setOnClickListener { resetPassword() }
    }

    // Shows a toast and returns false on the first failed check; the empty check comes first so an
    // empty field gets its own message rather than the format one.
    private fun isValidate(): Boolean {
        when {
            etEmail.text.toString().isEmpty() -> {
                toast(this, "Email fields should not be empty or blank")
                return false
            }
            !isValidEmail(this, etEmail.text.toString()) -> {
                toast(this, getString(R.string.kindly_enter_valid_email_format))
                return false
            }
            else -> return true
        }
    }

    private fun resetPassword() {
        // If the service is not a ConnectivityManager, the method returns without feedback.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            // Validation runs only when online, so an offline user sees the no-network message
            // even with an invalid email.
            if (isValidate()) {
                showProgress()
                executor.networkIO.execute {
                    try {
                        // execute() blocks the executor thread until the server answers or throws.
                        val response = api.forgotPassword(deviceId(this), prefs.securityToken, etEmail.text.toString())
                                .execute()
                        // deliver the result on the main thread
                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                // A missing body or error code becomes "", which falls to the else
                                // branch.
                                when (response.body()?.errorCode ?: "") {
                                    RES_OK -> {
                                        // body() is non-null here because its errorCode matched
                                        // RES_OK.
                                        toast(this, response.body()!!.message)
                                        checkMailDialog()

                                    }
                                    RES_AUTHENTICATION -> {
                                        sessionExpire()
                                    }
                                    else -> {
                                        // Uses the server message when present, otherwise the HTTP
                                        // status message.
                                        toast(this, response.body()?.message ?: response.message())
                                    }
                                }
                            } else {
                                toast(this, response.message())
                            }
                            stopProgress()
                        }
                    } catch (e: Exception) {
                        // Failures are reported on the main thread because toast and progress
                        // touch the UI.
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            toast(this, e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            }


        } else {
            toast(this, getString(R.string.message_string_no_network_message))
        }
    }

    internal fun checkMailDialog() {
        val dialog = Dialog(this)
        // Back can close the dialog, but a tap outside it cannot.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.check_mail)
        // Stretches the dialog to full width while keeping its height to the content.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<AppCompatButton>(R.id.btnGotIt).setOnClickListener {
            // finishAffinity closes this activity and those beneath it in the same affinity, so
            // back from LoginAct does not return here.
            startActivity(Intent(mActivity, LoginAct::class.java))
            finishAffinity()
            dialog.dismiss()
        }
        dialog.show()
        // The transparent background is applied after show().
        addTransparency(dialog)
    }

    // Swaps the window's default background for a transparent one so only the layout's own drawing
    // is visible.
    private fun addTransparency(dialog: Dialog) {
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
