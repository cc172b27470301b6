/*
 * Home screen payload from the server: the player's summary in userInfo and the map's country list
 * in homePageData. Both are nullable, so a response that lacks either key leaves it null, and
 * callers have to check before use.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class HomeResponse(
    @SerializedName("userInfo") var userInfo: UserInfo? = null,
    @SerializedName("homePageData") var homePageData: ArrayList<CountryListData>? = null
) {
    data class UserInfo(
        @SerializedName("points") var points: String = "",
        @SerializedName("totalAvailable") var totalAvailable: String = "",
        @SerializedName("weeklyAwardId") var weeklyAwardId: String = "",
        @SerializedName("totalBlock") var totalBlock: String = "",
        @SerializedName("referedCode") var referedCode: String = "",
        @SerializedName("weeklyAward") var weeklyAward: String = ""
    )
}
