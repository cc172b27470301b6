/*
 * Exposes the app's default SharedPreferences as typed properties for session and profile data.
 * Each getter reads one key with a fixed fallback, and each setter writes one key through apply().
 * Any Prefs instance, whichever context it gets, reads and writes the same store. clear() wipes
 * every key at once, so all getters fall back to their defaults afterwards.
 */
package com.synelix.tada.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class Prefs (mContext: Context?) {

    /**
     * Backs every property below; other code reading the default preferences sees the same keys.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)


    var status: String
        get() {
            return sharedPreferences.getString(Status, "")
        }
        set(status) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right after the set already returns the new value.
            sharedPreferences.edit().putString(Status, status).apply()
        }

    var level: String
        get() {
            // Level, referCode and countryId fall back to "0" instead of empty, so callers that
            // parse them as numbers get 0 before the first save.
            return sharedPreferences.getString(Level, "0")
        }
        set(level) {
            sharedPreferences.edit().putString(Level, level).apply()
        }

    var point: String
        get() {
            return sharedPreferences.getString(Point, "")
        }
        set(point) {
            sharedPreferences.edit().putString(Point, point).apply()
        }

    var image: String
        get() {
            return sharedPreferences.getString(Image, "")
        }
        set(image) {
            sharedPreferences.edit().putString(Image, image).apply()
        }

    var deviceToken: String
        get() {
            // Until a token is stored this returns a fixed fallback, so an unset token is never
            // empty and cannot be told apart from a saved one by emptiness.
            return sharedPreferences.getString(Token, "1234567890")
        }
        set(deviceToken) {
            sharedPreferences.edit().putString(Token, deviceToken).apply()
        }

    var mobile: String
        get() {
            return  sharedPreferences.getString(Mobile, "")
        }
        set(mobile) {
            sharedPreferences.edit().putString(Mobile, mobile).apply()
        }

    var email: String
        get() {
            return sharedPreferences.getString(Email, "")
        }
        set(email) {
            sharedPreferences.edit().putString(Email, email).apply()
        }

    var name: String
        get() {
            return sharedPreferences.getString(Name, "")
        }
        set(name) {
            sharedPreferences.edit().putString(Name, name).apply()
        }

    var userId: String
        get() {
            return sharedPreferences.getString(UserId, "")
        }
        set(userId) {
            sharedPreferences.edit().putString(UserId, userId).apply()
        }

    var securityToken: String
        get() {
            return sharedPreferences.getString(SecurityToken, "")
        }
        set(securityToken) {
            sharedPreferences.edit().putString(SecurityToken, securityToken).apply()
        }

    var isLogin: Boolean
        get() {
            // Falls back to false, so a fresh install or a cleared store reads as logged out.
            return sharedPreferences.getBoolean(Login, false)
        }
        set(isLogin) {
            sharedPreferences.edit().putBoolean(Login, isLogin).apply()
        }

    var isFirst: Boolean
        get() {
            // Stays true until some caller stores false, and clear() makes it read true again.
            return sharedPreferences.getBoolean(First, true)
        }
        set(isLogin) {
            sharedPreferences.edit().putBoolean(First, isLogin).apply()
        }

    var isNotificationEnabled: Boolean
        get() {
            // Notifications count as enabled until the user turns them off.
            return sharedPreferences.getBoolean(Notification, true)
        }
        set(isLogin) {
            sharedPreferences.edit().putBoolean(Notification, isLogin).apply()
        }

    var referCode: String
        get() {
            return sharedPreferences.getString(Refer, "0")
        }
        set(referCode) {
            sharedPreferences.edit().putString(Refer, referCode).apply()
        }

    var countryId: String
        get() {
            return sharedPreferences.getString(Country, "0")
        }
        set(countryId) {
            sharedPreferences.edit().putString(Country, countryId).apply()
        }


    fun clear(){
        // Removes every key, not just the session fields, so isFirst and isNotificationEnabled
        // read true again and deviceToken returns its fallback.
        sharedPreferences.edit().clear().apply()
    }

    companion object {

        /**
         * Keys mix cases, and renaming any of them loses values already saved under the old key.
         */
        private const val Status="status"
        private const val Level="level"
        private const val Point="point"
        private const val Image="IMAGE"
        private const val Token="deviceToken"
        private const val Mobile="MOBILE"
        private const val Email="EMAIL"
        private const val Name="NAME"
        private const val UserId="USER_ID"
        private const val SecurityToken="SECURITY_TOKEN"
        private const val Login="isLogin"
        private const val First="isFirst"
        private const val Refer="refer"
        private const val Country="country"
        private const val Notification="Notification"
    }
}
