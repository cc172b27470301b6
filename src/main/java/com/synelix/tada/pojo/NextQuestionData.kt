/*
 * Maps a JSON reply holding answer status, level and points values plus a nested QuestionData,
 * with each JSON key bound by SerializedName for Gson.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

/**
 * Flags and counts such as is_level_up and remaining_attempt are Strings, so callers must parse
 * them; getQuestion alone has no default and must be passed in.
 */
data class NextQuestionData(
    @SerializedName("status")
    var status:String="",
    @SerializedName("result")
    var result:String="",
    @SerializedName("level")
    var level:String="",
    @SerializedName("is_level_up")
    var isLevelUp:String="",
    @SerializedName("points")
    var points:String="",
    @SerializedName("remaining_attempt")
    var remaining_attempt:String="",
    @SerializedName("stay_question")
    var stay_question:String="",
    @SerializedName("remaining_question")
    var remaining_question:String="",
    @SerializedName("is_watch_video")
    var is_watch_video:String="",
    @SerializedName("getQuestion")
    var getQuestion:QuestionData,
)
