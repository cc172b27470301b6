package com.synelix.tada.helper

interface AlertData {

    val data: Boolean

    fun setData(disable: Boolean) {}
}
