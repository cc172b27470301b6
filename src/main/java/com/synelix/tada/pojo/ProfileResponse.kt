/*
 * Profile fields as Gson reads them from the server, with keys given by @SerializedName. Every
 * value, including points, level and dob, is kept as a string that defaults to empty when its key
 * is absent, so using any of them as a number or a date needs its own parsing.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("image") var image: String = "",
    @SerializedName("points") var points: String = "",
    @SerializedName("level") var level: String = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("gender") var gender: String = "",
    @SerializedName("country_code") var country_code: String = "",
    @SerializedName("dob") var dob: String = "",
    @SerializedName("address1") var address1: String = "",
    @SerializedName("address2") var address2: String = ""
)
