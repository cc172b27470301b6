/*
 * Lets a signed-in user change their password. The submit button runs local field checks, then, if
 * a network is connected, sends the request on a background executor. The response is handled back
 * on the main thread through a Handler on the main looper. There the response's error code decides
 * whether the screen closes, the session ends or the server message is shown. The progress
 * indicator shown before the request is stopped on every path that reaches the main thread.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatButton
import android.util.Log
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordAct : BaseAct() {
    private lateinit var mActivity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_reset_password)
        setUpToolbar(R.string.blank_text)
        mActivity = this
        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener{
            // The network call is made only when every field is filled and the two new-password
            // fields match.
            if (isValidate())
                resetPassword()
        }
    }

    // Stops at the first failing check and toasts its message, so one tap shows at most one
    // message. The checks run in order: old password, new password, confirmation, then equality.
    private fun isValidate():Boolean{
        if (etOldPassword.text.toString().isEmpty()){
            toast(this,getString(R.string.old_password_should_be_not_empty))
            return false
        }
        if (etNewPassword.text.toString().isEmpty()){
            toast(this,getString(R.string.password_should_be_not_empty))
            return false
        }
        if (etNewConfirmPassword.text.toString().isEmpty()){
            toast(this,getString(R.string.confirm_password_should_be_not_empty))
            return false
        }
        // This is an exact string comparison, so "abc1" and "abc1 " count as different.
        if (etNewPassword.text.toString()!= etNewConfirmPassword.text.toString()){
            toast(this,getString(R.string.password_is_not_match))
            return false
        }
        return true
    }

    private fun resetPassword(){
        // The cast yields null instead of throwing; when it is null the method does nothing, not
        // even a toast.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if(manager != null)
        {
            val info = manager.activeNetworkInfo
            // Both checks are needed: with no active network the info is null, and an active
            // network can still report that it is not connected.
            if(info != null && info.isConnected)
            {
                showProgress()
                executor.networkIO.execute {
                    try {
                        // The confirmation field is sent as the new password; isValidate has
                        // already ensured it equals the new-password field. execute() blocks until
                        // the response arrives, which is why this runs on networkIO.
                        val resetPasswordResponse = api.resetPassword(deviceId(this), prefs.securityToken,
                                prefs.userId, etOldPassword.text.toString(),etNewConfirmPassword.text.toString()).execute()
                       // Toasts, finish and progress changes touch the UI, so results are posted
                       // back to the main thread.
                       Handler(Looper.getMainLooper()).post {
                            if (resetPasswordResponse.isSuccessful) {
                                // A null body gives a null error code, which falls to the else
                                // branch and toasts a null message.
                                when (resetPasswordResponse.body()?.errorCode) {
                                    RES_OK -> {
                                        toast(this,resetPasswordResponse.body()!!.message)
                                        finish()
                                    }
                                    RES_AUTHENTICATION->{
                                        sessionExpire()
                                    }
                                    else ->
                                        toast(this, resetPasswordResponse.body()?.message)
                                }
                            }
                            else
                            {
                                // An HTTP-level failure shows the response's status message, not a
                                // body message.
                                toast(this,resetPasswordResponse.message())
                            }
                           stopProgress()
                        }
                    }catch (error:Exception){
                        // Exceptions from the call or from reading its result are reported on the
                        // main thread, and the progress indicator is dismissed so it does not stay
                        // on screen.
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", error.message)
                            toast(this,error.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            }
            else
                toast(this,getString(R.string.message_string_no_network_message))
        }
    }
}
