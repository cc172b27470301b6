/*
 * Uploads the file at the given path, wrapped by ServiceGenerator.getProfileImageFilePart, and
 * executes the call synchronously. It posts UploadImageResponse, or UploadImageError on any
 * exception, to the main looper.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper

import com.synelix.tada.network.ServiceGenerator
import com.synelix.tada.utils.deviceId

import java.io.File

internal class UploadImageNetwork(val act: EditProfileAct, val image: String) : Runnable {

    override fun run() {

        try {

            // The device id comes first here, unlike editProfile and getProfile, which take the
            // security token first.
            val call = act.api.uploadProfileImage(act.deviceId(), act.prefs.securityToken, act.prefs.userId,
                    ServiceGenerator.getProfileImageFilePart(File(image)))

            val response = call.execute()

            Handler(Looper.getMainLooper()).post(UploadImageResponse(response, this))

        } catch (e: Exception) {

            Handler(Looper.getMainLooper()).post(UploadImageError(act, e, act))
        }
    }

}
