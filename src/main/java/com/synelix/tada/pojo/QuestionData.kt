/*
 * Holds one quiz question record read from JSON by Gson, mapping each snake_case key onto a
 * same-named mutable string property.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor; when Gson uses it,
 * any absent key keeps the empty string. Numeric-looking values such as remaining_attempt are
 * stored as text.
 */
data class QuestionData(
    @SerializedName("id") var id: String = "",
    @SerializedName("remaining_attempt") var remaining_attempt: String = "",
    @SerializedName("remaining_question") var remaining_question: String = "",
    @SerializedName("is_watch_video") var is_watch_video: String = "",
    @SerializedName("question") var question: String = "",
    @SerializedName("option_1") var option_1: String = "",
    @SerializedName("option_2") var option_2: String = "",
    @SerializedName("option_3") var option_3: String = "",
    @SerializedName("option_4") var option_4: String = "",
    @SerializedName("type") var type: String = "",
    @SerializedName("country_id") var country_id: String = "",
    @SerializedName("level_id") var level_id: String = "",
    @SerializedName("status") var status: String = ""
)
