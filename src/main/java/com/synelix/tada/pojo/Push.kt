/*
 * Push payload of type, title and message. It is Serializable so it can travel as an Intent extra,
 * and setNotification shows its title and message.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Push(
    @SerializedName("type") var type: String = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("message") var message: String = ""
) : Serializable
