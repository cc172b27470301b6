/*
 * Holds achievement summary fields read from JSON by Gson, with each property bound to the key
 * named in its @SerializedName.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * Counts and levels are kept as strings that default to empty; only achivments lacks a default, so
 * Kotlin callers must always pass it.
 */
data class Achiements_Data(

    @SerializedName("total_points") var total_points: String = "",
    @SerializedName("level") var level: String = "",
    @SerializedName("openedCountry") var openedCountry: String = "",
    @SerializedName("answeredCountry") var answeredCountry: String = "",
    @SerializedName("leftAnsweredCountry") var leftAnsweredCountry: String = "",
    @SerializedName("star") var star: String = "",
    @SerializedName("achivments") var achivments: ArrayList<Achiement_List>

)
