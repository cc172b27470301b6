/*
 * Contract for showing and hiding a progress bar; disableTouch defaults to a no-op.
 */
package com.synelix.tada.helper

import android.widget.ProgressBar

interface ProgressBarHelper {

    fun getProgressBar(): ProgressBar

    fun showProgress()

    fun hideProgress()

    fun disableTouch(disable: Boolean) {

    }
}
