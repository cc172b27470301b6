/*
 * One FAQ entry as Gson reads it; ExpandableListAdapter shows question as a group row and answer
 * as its only child.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class FaqList(
    @SerializedName("question") var question: String = "",
    @SerializedName("answer") var answer: String = ""
)
