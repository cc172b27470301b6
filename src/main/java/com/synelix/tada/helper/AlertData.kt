/*
 * Reports a Boolean flag; setData defaults to doing nothing unless overridden.
 */
package com.synelix.tada.helper

interface AlertData {

    fun getData(): Boolean

    fun setData(disable: Boolean) {}
}
