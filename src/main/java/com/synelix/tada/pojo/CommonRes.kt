/*
 * Maps a JSON object's id, question and option keys onto string properties, each defaulting to an
 * empty string.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class CommonRes(
        @SerializedName("id") var id: String ="",
        @SerializedName("question") var question: String = "",
        @SerializedName("option") var option: String = ""
)
