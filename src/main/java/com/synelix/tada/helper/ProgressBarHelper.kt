package com.synelix.tada.helper

import android.widget.ProgressBar

interface ProgressBarHelper {

    val progressBar: ProgressBar

    fun showProgress()

    fun hideProgress()

    fun disableTouch(disable: Boolean) {

    }
}
