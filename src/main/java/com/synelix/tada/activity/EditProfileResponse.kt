package com.synelix.tada.activity

import com.synelix.tada.helper.toast
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.ProfileResponse

import retrofit2.Response

internal class EditProfileResponse(val response: Response<*>, val parent: EditProfileNetwork) : Runnable {

    override fun run() {

        if (response.isSuccessful) {

            val body = response.body() as BaseResponse<*>?

            when (body?.errorCode) {
                100 -> {     //success
                    parent.act.setData(body!!.result as ProfileResponse)
                    parent.act.toast(body?.message ?: "")
                    parent.act.finish()
                }

                301 -> {

                    parent.act.sessionExpire()
                }

                else -> {

                    parent.act.toast(body?.message ?: "")
                }

            }
        } else {
            parent.act.toast(response.message())
        }



        parent.act.stopProgress()
    }

}
