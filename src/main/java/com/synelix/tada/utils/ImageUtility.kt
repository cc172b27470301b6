package com.synelix.tada.utils

import android.app.Activity
import android.util.Log
import com.synelix.tada.helper.toast
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import io.reactivex.Observable

// Takes one picture from the camera or the gallery (through RxPaparazzo) as a file path
object ImageUtility {

    const val CAMERA = 0
    const val GALLERY = 1

    /**
     * Holds only the picked file's absolute path.
     */
    class ImageBean(val imagePath: String)

    // option: CAMERA (0) or GALLERY (1)
    fun pickSingle(activity: Activity, option: Int): Observable<Response<Activity, FileData>> {
        val builder = RxPaparazzo.single(activity)
        /**
         * Any option other than CAMERA falls through to the gallery.
         */
        return if (option == CAMERA) builder.usingCamera() else builder.usingGallery()
    }

    // The picked picture's path; nothing when the user cancels or the activity is gone
    fun getImageBean(activity: Activity, pick: Observable<Response<Activity, FileData>>): Observable<ImageBean> {
        return pick
                .filter { it.resultCode() == Activity.RESULT_OK && it.data() != null && !activity.isFinishing }
                .map { ImageBean(it.data().file.absolutePath) }
                .onErrorResumeNext { e: Throwable ->
                    Log.e(AppConstants.GLOBAL_LOG_LEVEL, "ImageUtility: ${e.message}")
                    toast(activity, e.message ?: "")
                    // An error ends the stream empty after a toast, so subscribers see completion
                    // and never onError.
                    Observable.empty<ImageBean>()
                }
    }
}
