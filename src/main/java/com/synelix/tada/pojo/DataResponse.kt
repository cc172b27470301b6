/*
 * Account data that Gson reads from the server's JSON, with each property mapped to its key. Every
 * property has a default, so Kotlin also generates a no-argument constructor, and a key missing
 * from the JSON leaves an empty string.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class DataResponse(
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("security_token") var securityToken: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("image") var image: String = "",
    @SerializedName("points") var points: String = "",
    @SerializedName("level") var level: String = "",
    @SerializedName("status") var status: String = ""
)
