/*
 * Groups three executors in one shared instance: disk work runs one task at a time, network work
 * runs on THREAD_COUNT threads, and mainThread hands results back to the UI looper.
 */
package com.synelix.tada.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor(val diskIO: Executor = DiskIOThreadExecutor(),
                                       val networkIO: Executor = Executors.newFixedThreadPool(AppConstants.THREAD_COUNT),
                                       val mainThread: Executor = MainThreadExecutor()) {

    companion object {

        /**
         * Built eagerly, and the constructor is private, so instanceOf() is the only access.
         */
        private var INSTANCE=AppExecutors()
        fun instanceOf(): AppExecutors {
            return INSTANCE
        }
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // Posts rather than runs inline, so the command executes later on the main looper.
            mainThreadHandler.post(command)
        }
    }

}
