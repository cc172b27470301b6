/*
 * Maps one answer choice from JSON through Gson.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * select is a Boolean defaulting to false, while count stays a String.
 */
data class Option(
    @SerializedName("option")
    var option:String="",
    @SerializedName("select")
    var select:Boolean=false,
    @SerializedName("count")
    var count:String="",
)
