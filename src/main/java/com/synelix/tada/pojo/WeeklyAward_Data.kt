/*
 * Weekly award scores as Gson reads them; all three are strings that default to empty, so
 * arithmetic on them needs parsing first.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class WeeklyAward_Data(
    @SerializedName("left_point_score") var left_point_score: String = "",
    @SerializedName("total_point_score") var total_point_score: String = "",
    @SerializedName("qualify_points") var qualify_points: String = ""
)
