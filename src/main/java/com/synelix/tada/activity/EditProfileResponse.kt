/*
 * Applies an edit-profile result on the main thread: the body's errorCode chooses between saving
 * the profile and closing the screen, session expiry, or a toast of the server message.
 */
package com.synelix.tada.activity

import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.ProfileResponse

import retrofit2.Response

internal class EditProfileResponse(val response: Response<BaseResponse<ProfileResponse>>, val parent: EditProfileNetwork) : Runnable {

    override fun run() {

        if (response.isSuccessful) {

            val body = response.body()

            // A null body gives a null errorCode, which matches neither constant and falls to the
            // else branch, toasting an empty message.
            when (body?.errorCode) {
                RES_OK -> {     //success
                    parent.act.setData(body!!.result)
                    parent.act.toast(body?.message ?: "")
                    parent.act.finish()
                }

                RES_AUTHENTICATION -> {

                    parent.act.sessionExpire()
                }

                else -> {

                    parent.act.toast(body?.message ?: "")
                }

            }
        } else {
            parent.act.toast(response.message())
        }



        // Runs after every branch, so progress stops whether the update succeeded or not.
        parent.act.stopProgress()
    }

}
