/*
 * Sends the registration request synchronously on whatever thread runs it. The form text comes
 * from the activity's views, and the remaining values come from the activity and its prefs. The
 * outcome is posted to the main looper: RegistrationResponseTask for any response, or
 * RegistrationErrorTask if anything in the block throws.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView

import com.synelix.tada.R
import com.synelix.tada.network.DEVICE_TYPE
import com.synelix.tada.utils.deviceId

class RegistrationTask(val activity: SignUpAct) : Runnable {

    override fun run() {
        try {
            // execute() blocks until the server answers. The password sent is the text of the
            // confirm-password field.
            var result = activity.api.registration(
                    DEVICE_TYPE,
                    activity.prefs.deviceToken,
                    activity.deviceId(),
                    activity.loginType,
                    activity.findViewById<TextInputEditText>(R.id.etName).text.toString(),
                            activity.findViewById<TextInputEditText>(R.id.etEmail).text.toString(),
                            activity.findViewById<TextInputEditText>(R.id.etConfirmPassword).text.toString(),
                            activity.findViewById<AppCompatEditText>(R.id.etMobile).text.toString(),
                    activity.code,
                    activity.status,
                    activity.social_id,
                    activity.findViewById<AppCompatTextView>(R.id.tvDob).text.toString(),// dob
                    activity.gender,//gender
                    activity.prefs.countryId,
                    activity.prefs.referCode //refernce
            ).execute()
            // The response task changes views and dialogs, so it is posted to the main looper.
            Handler(Looper.getMainLooper()).post(RegistrationResponseTask(result, this))
        } catch (e: Exception) {
            // The activity also serves as the StopProgress that the error task calls.
            Handler(Looper.getMainLooper()).post(RegistrationErrorTask(activity, e, activity))
        }
    }
}
