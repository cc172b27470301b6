/*
 * Applies an upload result on the main thread. On success the returned result is saved as
 * prefs.image and loaded with Glide into ivProfileImage, circle-cropped with the app icon as
 * placeholder. Otherwise it handles session expiry or toasts a message.
 */
package com.synelix.tada.activity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Response

internal class UploadImageResponse(val response: Response<BaseResponse<String>>, val parent: UploadImageNetwork) : Runnable {

    override fun run() {

        if (response.isSuccessful) {

            val body = response.body()

            when (body?.errorCode) {
                RES_OK -> {     //success

                    // Glide loads from prefs.image right after this assignment, so the stored
                    // value and the shown image stay in step.
                    parent.act.prefs.image=body!!.result

                    Glide.with(parent.act.mActivity)
                            .applyDefaultRequestOptions(RequestOptions()
                                    .circleCrop()
                                    .placeholder(R.mipmap.circle_app_icon)).load(parent.act.prefs.image)
                            .into(parent.act.findViewById<CircleImageView>(R.id.ivProfileImage))

                }

                RES_AUTHENTICATION -> {

                    parent.act.sessionExpire()
                }

                else -> {

                    parent.act.toast(body?.message ?: "")
                }

            }
        } else
            parent.act.toast(response.message())


        // Ends with hideProgress rather than the stopProgress used by the profile flows, and runs
        // after every branch.
        parent.act.hideProgress()
    }

}
