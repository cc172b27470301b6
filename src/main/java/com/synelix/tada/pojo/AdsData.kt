/*
 * Carries one ad's fields parsed from JSON by Gson; every property is a string defaulting to
 * empty, so the class also has a no-argument constructor.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class AdsData(
    @SerializedName("ad_id") var ad_id: String = "",
    @SerializedName("ad_type") var ad_type: String = "",
    @SerializedName("link") var link: String = "",
    @SerializedName("popup_msg") var popup_msg: String = "",
    @SerializedName("banner") var banner: String =""
)
