/*
 * Forwards every command to one background thread, so disk tasks run one at a time in the order
 * submitted.
 */
package com.synelix.tada.utils

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DiskIOThreadExecutor : Executor {

    private val diskIO: ExecutorService = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) {
        diskIO.execute(command)
    }
}
