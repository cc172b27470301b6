/*
 * Gson maps a country record onto this class using JSON keys that match the snake_case property
 * names. Every field, including the coordinates and the counts, stays a String that defaults to
 * empty.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * Unlike CountriesJsonFile, this class does not implement Serializable, so it cannot be passed
 * where java.io.Serializable is required.
 */
data class CountryListData(
    @SerializedName("country_id")
    var country_id: String = "",
    @SerializedName("country_name")
    var country_name: String = "",
    @SerializedName("latitude")
    var latitude: String = "",
    @SerializedName("longitude")
    var longitude: String = "",
    @SerializedName("order_no")
    var order_no: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("rating")
    var rating: String = "",
    @SerializedName("remaining_attempt")
    var remaining_attempt: String = "",
    @SerializedName("remaining_question")
    var remaining_question: String = "",
    @SerializedName("people_answer")
    var people_answer: String = "",
    @SerializedName("people_opened")
    var people_opened: String = ""
)
