/*
 * Logs debug and error messages only when BuildConfig.LOG is true, using GLOBAL_LOG_LEVEL as the
 * default tag.
 */
package com.synelix.tada.utils

import android.util.Log
import com.synelix.tada.BuildConfig
import com.synelix.tada.utils.AppConstants.GLOBAL_LOG_LEVEL

class Logger {
    companion object {
        /**
         * Because tag has a default but comes before msg, callers can omit it only by passing msg
         * by name.
         */
        fun d(tag: String=GLOBAL_LOG_LEVEL, msg: String) {
            if (BuildConfig.LOG) {
                Log.d(tag, msg)
            }
        }

        fun e(tag: String=GLOBAL_LOG_LEVEL, msg: String) {
            if (BuildConfig.LOG) {
                Log.e(tag, msg)
            }
        }
    }
}
