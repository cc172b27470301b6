/*
 * Holds one notification entry whose JSON keys Gson maps by SerializedName.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every field, id and date_time included, is a String defaulting to empty.
 */
data class Notification_List(
    @SerializedName("id")
    var id:String="",
    @SerializedName("user_id")
    var user_id:String="",
    @SerializedName("message")
    var message:String="",
    @SerializedName("date_time")
    var date_time:String="",
)
