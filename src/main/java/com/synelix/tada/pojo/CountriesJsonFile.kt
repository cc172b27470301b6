/*
 * Gson fills these fields from the JSON keys name, dial_code and code, and any missing key leaves
 * an empty string.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CountriesJsonFile(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("dial_code")
    var dialCode: String = "",
    @SerializedName("code")
    var code: String = ""
) : Serializable
