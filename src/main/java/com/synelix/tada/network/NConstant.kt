/*
 * Holds shared network constants: integer result codes, a device-type string and the string names
 * of server endpoints, all compile-time constants usable in when branches and annotations.
 */
package com.synelix.tada.network

/**
 * RES_KEY_VALUE_PAIR and RES_SEND_DATA both hold 99, so a check against 99 matches either name.
 */
const val RES_KEY_VALUE_PAIR=99
const val RES_OK = 100
const val RES_ERROR = 102
const val RES_REQUIRE_FIELDS = 98
const val RES_AUTHENTICATION=301
const val RES_SEND_DATA=99

/**
 * Declared as the text "1", not the number 1.
 */
const val DEVICE_TYPE="1"

/*List Of end pints*/
const val LOGIN="login"
const val SOCIAL_LOGIN="socialLogin"
const val FORGOT_PASSWORD="forgotPassword"
const val Get_ADS="getAdsList"
const val REGISTRATION="register"
const val CHANGE_PASSWORD="changePassword"
const val HOME_PAGE="homePageData"
const val GET_QUESTION="getQuestion"
const val TRY_AGAIN_QUEST="tryAgain"
const val SUBMIT_QUESTION="submitQuestion"
const val GET_PROFILE="getProfile"
const val EDIT_PROFILE="editProfile"
const val GET_ACHIVMENTS="getMyAchivments"
const val GET_NOTIFICATION="getNotification"
const val CHANGE_NOTIFICATION_SETTING="changeNotificationSetting"
const val WATCHADS="watchAds"
const val GET_WEEKLY_AWARS="getWeeklyAward"
const val DELETE_NOTIFICATION="deleteNotification"
const val ABOUT_US="aboutData"
const val TERMS_AND_CONDITION="termsData"
const val FAQS="faqData"
const val SUPPORT="helpSupport"
const val RESTART="clearAllData"
const val UPLOAD_PROFILE_IMAGE="uploadUserProfileImage"
