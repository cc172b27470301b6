/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method maps one POST
 * path to form fields and headers and returns an unexecuted Call. The response body is converted
 * into BaseResponse wrapping the type named for that endpoint. Nothing is sent until the caller
 * runs the Call with execute() or enqueue(). Most endpoints after login expect the device_id and
 * security_token headers plus the user_id field.
 */
package com.synelix.tada.network

import com.google.gson.JsonElement
import com.synelix.tada.pojo.AboutUs
import com.synelix.tada.pojo.Achiements_Data
import com.synelix.tada.pojo.AdsData
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.DataResponse
import com.synelix.tada.pojo.FaqList
import com.synelix.tada.pojo.HomeResponse
import com.synelix.tada.pojo.NextQuestionData
import com.synelix.tada.pojo.Notification_List
import com.synelix.tada.pojo.ProfileResponse
import com.synelix.tada.pojo.QuestionData
import com.synelix.tada.pojo.WeeklyAward_Data
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit builds the implementation at runtime from these annotations. Every String parameter
 * defaults to empty, so a Kotlin caller can omit it. An omitted argument is still sent as an empty
 * value, not left out of the request.
 */
interface Apis {

    @FormUrlEncoded
    @POST("register")
    fun registration(
        @Field("device_type") deviceType: String = "",
        @Field("device_token") deviceToken: String = "",
        @Field("device_id") deviceId: String = "",
        @Field("login_type") loginType: String = "",
        @Field("name") name: String = "",
        @Field("email") email: String = "",
        @Field("password") password: String = "",
        @Field("mobile") mobile: String = "",
        @Field("country_code") country_code: String = "",
        @Field("status") status: String = "",
        @Field("uid") uId: String = "",
        @Field("dob") dob: String = "",
        @Field("gender") gender: String = "",
        @Field("country_id") country_id: String = "",
        @Field("refered_code") referredCode: String = "",
    ): Call<BaseResponse<DataResponse>>

    /**
     * The response data is a List, so an empty FAQ set arrives as an empty list inside the
     * BaseResponse wrapper.
     */
    @FormUrlEncoded
    @POST("faqData")
    fun faqs(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<List<FaqList>>>

    /**
     * Only device details and the uid are sent. Unlike registration, no name, email or password
     * goes with the request.
     */
    @FormUrlEncoded
    @POST("socialLogin")
    fun socialLogin(
        @Field("device_type") deviceType: String = "",
        @Field("device_token") deviceToken: String = "",
        @Field("device_id") deviceId: String = "",
        @Field("uid") uid: String = "",
    ): Call<BaseResponse<DataResponse>>

    @FormUrlEncoded
    @POST("forgotPassword")
    fun forgotPassword(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("email") email: String = "",
    ): Call<BaseResponse<JsonElement>>

    /**
     * Posts to the changePassword path even though the method is named resetPassword. The old and
     * new passwords both travel as plain form fields in the body.
     */
    @FormUrlEncoded
    @POST("changePassword")
    fun resetPassword(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("old_password") oldPassword: String = "",
        @Field("password") password: String = "",
    ): Call<BaseResponse<JsonElement>>

    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("device_type") deviceType: String = "",
        @Field("device_token") deviceToken: String = "",
        @Field("device_id") deviceId: String = "",
        @Field("email") email: String = "",
        @Field("password") password: String = "",
    ): Call<BaseResponse<DataResponse>>

    /**
     * Has the same parameters and return type as getQuestion and differs only in the path.
     * Swapping the two calls still compiles but hits the other endpoint.
     */
    @FormUrlEncoded
    @POST("tryAgain")
    fun tryAgainQuest(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("country_id") country_id: String = "",
        @Field("level_id") level_id: String = "",
    ): Call<BaseResponse<QuestionData>>

    @FormUrlEncoded
    @POST("getQuestion")
    fun getQuestion(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("country_id") country_id: String = "",
        @Field("level_id") level_id: String = "",
    ): Call<BaseResponse<QuestionData>>

    @FormUrlEncoded
    @POST("deleteNotification")
    fun delete_Notification(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("notification_id") notification_id: String = "",
    ): Call<BaseResponse<JsonElement>>

    /**
     * Its result is NextQuestionData rather than QuestionData, so callers read the follow-up
     * question from a different type than getQuestion returns. weekly_award_id and level_id are
     * sent even when left empty.
     */
    @FormUrlEncoded
    @POST("submitQuestion")
    fun submitQuestion(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("country_id") country_id: String = "",
        @Field("question_id") question_id: String = "",
        @Field("answer") answer: String = "",
        @Field("weekly_award_id") weeklyAwardId: String = "",
        @Field("level_id") level_id: String = "",
    ): Call<BaseResponse<NextQuestionData>>


    /**
     * Posts to the clearAllData path for the given user and level. The response data is kept as an
     * untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("clearAllData")
    fun restart(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("level_id") level_id: String = "",
    ): Call<BaseResponse<JsonElement>>
    @FormUrlEncoded
    @POST("helpSupport")
    fun helpSupport(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("email") email: String = "",
        @Field("description") description: String = "",
    ): Call<BaseResponse<JsonElement>>

    /**
     * The status value is passed through as a string. Its meaning is set by the server, not by
     * this interface.
     */
    @FormUrlEncoded
    @POST("watchAds")
    fun watch_ads(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("status") status: String = "",
    ): Call<BaseResponse<JsonElement>>


    /**
     * The security_token header comes before device_id here and in getProfile, the reverse of the
     * other endpoints. Callers passing arguments by position can silently swap the two headers,
     * and named arguments avoid that.
     */
    @FormUrlEncoded
    @POST("editProfile")
    fun editProfile(
        @Header("security_token") security_token: String = "",
        @Header("device_id") deviceId: String = "",
        @Field("user_id") userId: String = "",
        @Field("name") name: String = "",
        @Field("country_code") country_code: String = "",
        @Field("mobile") mobile: String = "",
        @Field("dob") dob: String = "",
        @Field("gender") gender: String = "",
        @Field("address1") address1: String = "",
        @Field("address2") address2: String = "",
    ): Call<BaseResponse<ProfileResponse>>


    /**
     * Returns the same ProfileResponse as editProfile, so one model serves both the read and the
     * update result.
     */
    @FormUrlEncoded
    @POST("getProfile")
    fun getProfile(
        @Header("security_token") security_token: String = "",
        @Header("device_id") deviceId: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<ProfileResponse>>

    @FormUrlEncoded
    @POST("homePageData")
    fun homePage(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("level_id") level_id: String = "",
    ): Call<BaseResponse<HomeResponse>>

    @FormUrlEncoded
    @POST("changeNotificationSetting")
    fun chnage_Notification_setting(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
        @Field("is_notification") is_notification: String = "",
    ): Call<BaseResponse<JsonElement>>


    @Multipart
    @POST("uploadUserProfileImage")
    fun uploadProfileImage(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") security_token: String = "",
        @Part("user_id") userId: String = "",
        @Part part: MultipartBody.Part,
        @Part("type") type: String = "profile",
        ): Call<BaseResponse<String>>

    /**
     * This and the other read endpoints below send only the two headers and user_id. They differ
     * in path and in the payload type the response is parsed into.
     */
    @FormUrlEncoded
    @POST("getAdsList")
    fun get_Ads(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<AdsData>>


    @FormUrlEncoded
    @POST("getMyAchivments")
    fun get_achivements(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<Achiements_Data>>


    @FormUrlEncoded
    @POST("getWeeklyAward")
    fun get_weeklyAwars(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<WeeklyAward_Data>>


    /**
     * The data is declared as an ArrayList rather than List, so callers receive a mutable list
     * they can remove entries from, for example after a delete_Notification call.
     */
    @FormUrlEncoded
    @POST("getNotification")
    fun get_Notification(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<ArrayList<Notification_List>>>


    /**
     * termsData and aboutData both parse into the AboutUs type. Only the path tells the two kinds
     * of content apart.
     */
    @FormUrlEncoded
    @POST("termsData")
    fun termsAndCondition(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<AboutUs>>

    @FormUrlEncoded
    @POST("aboutData")
    fun aboutUs(
        @Header("device_id") deviceId: String = "",
        @Header("security_token") securityToken: String = "",
        @Field("user_id") userId: String = "",
    ): Call<BaseResponse<AboutUs>>


}
