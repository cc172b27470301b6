/*
 * Holds app-wide constants: the thread count for network work, the default log tag, request codes,
 * a broadcast action name, intent extra keys and the group of runtime permissions requested
 * together.
 */
package com.synelix.tada.utils

import android.Manifest

object AppConstants {
    /**
     * Sets the size of the fixed network pool built in AppExecutors.
     */
    const val THREAD_COUNT: Int = 3
    const val GLOBAL_LOG_LEVEL = "Tada"
    const val RC_SIGN_IN = 206

    const val RC_ALL_NECESSARY_PERMISSION=200
    const val BROADCAST_ACTION="TadaBroadcastReceiver"

    /**
     * Each extra key equals its name, so sending and receiving screens must share these constants.
     */
    const val emailExtra="emailExtra"
    const val socialExtra="socialExtra"
    const val logintypeExtra="logintypeExtra"
    const val countryidExtra="countryidExtra"
    const val countryNameExtra="countryNameExtra"
    const val nameExtra="nameExtra"
    const val statusExtra="statusExtra"

    // Necessary Permissions for Apps
    val PERMISSION_ALL_NECESSARY = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    )
}
