/*
 * Callback contract for any component that can be told to end its progress display.
 */
package com.synelix.tada.utils

interface StopProgress {
    fun stopProgress()
}
