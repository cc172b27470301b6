/*
 * Builds the edit-profile call from the form's views and the activity's code, date and gender, and
 * executes it synchronously. It hands the result to the main looper as EditProfileResponse or, on
 * any exception, as EditProfileError.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView

import com.synelix.tada.R
import com.synelix.tada.utils.deviceId

internal class EditProfileNetwork(val act: EditProfileAct) : Runnable {

    override fun run() {

        try {

            val call =   act.api.editProfile(act.prefs.securityToken,
                    act.deviceId(), act.prefs.userId, act.findViewById<AppCompatEditText>(R.id.etName).text.toString(),
                    act.code, act.findViewById<AppCompatEditText>(R.id.etMobile).text.toString(), act.date, act.gender,act.findViewById<AppCompatTextView>(R.id.etAddress1).text.toString(),
                                   act.findViewById<AppCompatEditText>(R.id.etAddress2).text.toString())

            val response = call.execute()

            // The response handlers touch views and toasts, so they are posted to the main looper;
            // this object is passed so the handler can reach act.
            Handler(Looper.getMainLooper()).post(EditProfileResponse(response, this))

        } catch (e: Exception) {

            Handler(Looper.getMainLooper()).post(EditProfileError(act, e, act))
        }
    }

}
