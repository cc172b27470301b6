/*
 * Applies the registration response on the main thread to the activity of the owning
 * RegistrationTask. RES_OK shows the check-mail dialog and stores the returned user data in prefs.
 * Code 200 passes the result to setData, and RES_AUTHENTICATION expires the session. Any other
 * code toasts the server message, and an unsuccessful HTTP response toasts its status message.
 */
package com.synelix.tada.activity

import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.DataResponse

import retrofit2.Response

class RegistrationResponseTask(private val response: Response<BaseResponse<DataResponse>>, private val owner: RegistrationTask) : Runnable {
    override fun run() {
        if (response.isSuccessful)
            // A null body gives a null errorCode, which falls to the else branch and toasts an
            // empty string.
            when (response.body()?.errorCode) {
                RES_OK -> {
                    owner.activity.checkMailDialog()
                    val data = response.body()!!.result

                    owner.activity.prefs.isLogin = true
                    owner.activity.prefs.userId=data.userId
                    owner.activity.prefs.securityToken=data.securityToken
                    owner.activity.prefs.email=data.email
                    owner.activity.prefs.mobile=data.mobile
                    owner.activity.prefs.name=data.name
                    owner.activity.prefs.image=data.image
                    owner.activity.prefs.point=data.points
                    owner.activity.prefs.level=data.level
                    owner.activity.prefs.status=data.status
                    // referCode and countryId are reset to "0" here and are not taken from the
                    // response.
                    owner.activity.prefs.referCode="0"
                    owner.activity.prefs.countryId="0"
                }
                200 -> {
                    owner.activity.setData(response.body()!!.result)
                }
                RES_AUTHENTICATION ->
                    owner.activity.sessionExpire()
                else -> owner.activity.toast(response.body()?.message ?: "")
            }
        else {
            owner.activity.toast(response.message())
        }
        // Runs after every branch, including the unsuccessful HTTP case.
        owner.activity.stopProgress()
    }
}
