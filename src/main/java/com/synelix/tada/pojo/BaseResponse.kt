/*
 * Wraps an API reply: an error flag, a numeric code and a message around a payload of type T read
 * from the data key.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("error") var error: Boolean= false,
    @SerializedName("error_code") var errorCode: Int= 0,
    @SerializedName("message") var message: String = "",
    @SerializedName("data") var result : T
)
