/*
 * Handles the social-login reply on the main thread: it stops the progress first, then on RES_OK
 * stores the user through setData, and on error code 101 opens SignUpAct prefilled with the name,
 * email, social id, loginType and status held by the activity.
 */
package com.synelix.tada.activity

import android.content.Intent
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.DataResponse
import retrofit2.Response

class SocialLoginResponse(private val response: Response<BaseResponse<DataResponse>>, private val network: SocialLoginNetwork) : Runnable {

    override fun run() {
        network.loginAct.stopProgress()
        if (response.isSuccessful) {
            // Other error codes and unsuccessful HTTP responses do nothing beyond stopping the
            // progress.
            when (response.body()?.errorCode) {
                RES_OK -> network.loginAct.setData(response.body()?.result!!)
                101 -> {
                    val signUpIntent = Intent(network.loginAct.mActivity, SignUpAct::class.java)
                    signUpIntent.putExtra("nameExtra", network.loginAct.userName)
                    signUpIntent.putExtra("emailExtra", network.loginAct.userEmail)
                    signUpIntent.putExtra("socialExtra", network.loginAct.socialId)
                    signUpIntent.putExtra("logintypeExtra", network.loginAct.loginType)
                    signUpIntent.putExtra("statusExtra", network.loginAct.status)
                    network.loginAct.startActivity(signUpIntent)
                }
            }
        }
    }
}
