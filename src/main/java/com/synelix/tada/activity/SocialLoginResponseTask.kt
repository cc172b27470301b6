/*
 * Applies the social login response on the main thread. RES_OK passes the user data to setData,
 * and code 101 fills the sign-up form with the name and email taken from Facebook. An unsuccessful
 * response or any other code changes nothing, and this task does not stop the progress indicator.
 */
package com.synelix.tada.activity

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.View

import com.synelix.tada.R
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.DataResponse

import retrofit2.Response

class SocialLoginResponseTask(private val response: Response<BaseResponse<DataResponse>>, private val owner: SocialLoginTask) : Runnable {
    override fun run() {
        if (response.isSuccessful)
            when (response.body()?.errorCode) {
                RES_OK -> {
                    owner.activity.setData(response.body()!!.result)
                }
                // The name and email fields are filled from the values FacebookRequestCallback
                // stored on the activity.
                101 -> {
                    owner.activity.findViewById<TextInputEditText>(R.id.etName).setText(owner.activity.userName)
                    owner.activity.findViewById<TextInputEditText>(R.id.etEmail).setText(owner.activity.userEmail)
                    // When Facebook supplied an email, both password fields are hidden and the
                    // email field is locked. An empty email shows the password fields again and
                    // lets the user type an email.
                    if (owner.activity.userEmail != "") {
                        owner.activity.findViewById<TextInputLayout>(R.id.passLay).visibility = View.GONE
                        owner.activity.findViewById<TextInputLayout>(R.id.pasconfLay).visibility = View.GONE
                        owner.activity.findViewById<TextInputEditText>(R.id.etEmail).isEnabled = false
                    }else{
                        owner.activity.findViewById<TextInputLayout>(R.id.passLay).visibility = View.VISIBLE
                        owner.activity.findViewById<TextInputLayout>(R.id.pasconfLay).visibility = View.VISIBLE
                        owner.activity.findViewById<TextInputEditText>(R.id.etEmail).isEnabled = true
                    }

                }
            }
    }
}
