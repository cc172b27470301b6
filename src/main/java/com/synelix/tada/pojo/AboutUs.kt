/*
 * Serializable Gson model whose id, type and text default to empty strings when the JSON omits
 * them.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AboutUs(
        @SerializedName("id")
        var id:String = "",

        @SerializedName("type")
        var type:String = "",

        @SerializedName("text")
        var text:String = ""

):Serializable
