/*
 * Gson model for one achievement entry, holding user and country ids, the country name, a
 * description and points. Every field is a String defaulting to empty, so points arrives as text
 * and must be parsed before any arithmetic.
 */
package com.synelix.tada.pojo

import com.google.gson.annotations.SerializedName

data class Achiement_List(@SerializedName("id")
                                 var id:String = "",

                          @SerializedName("user_id")
                                 var user_id:String = "",


                          @SerializedName("country_id")
                                 var country_id:String = "",

                          @SerializedName("country_name")
                                 var country_name:String = "",


                          @SerializedName("description")
                                 var description:String = "",


                          @SerializedName("points")

                                 var points:String = ""

)
