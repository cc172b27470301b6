/*
 * Launch screen that decides which screen the app opens next. onCreate asks Firebase Dynamic Links
 * for a link in the launching intent. Whether that lookup succeeds or fails, the permission check
 * runs next, and granting or denying permissions both lead to showSplash. showSplash saves the
 * referral code and country id taken from the link. It then either waits three seconds and opens
 * the welcome or login screen, or, for a logged-in user, fetches the profile on a background
 * thread and moves on to the home screen. The delayed navigation is posted on one handler, and
 * onDestroy clears it.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.synelix.tada.R
import com.synelix.tada.helper.gotoFinish
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.ProfileResponse
import com.synelix.tada.utils.AppConstants
import com.synelix.tada.utils.deviceId
import com.synelix.tada.utils.printHashKey
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class SplashAct : BaseAct(), EasyPermissions.PermissionCallbacks {

    private lateinit var mActivity: Activity
    private lateinit var runnable: Runnable
    private var runnableTwo: Runnable? = null
    /**
     * Created on the constructing thread's looper, which for an activity is the main thread, so
     * the delayed navigation runnables run on the UI thread.
     */
    private val handler = Handler()
    /**
     * Stays "0" unless a dynamic link supplies a value; showSplash copies it to prefs either way.
     */
    var referral_code:String="0"
    var country_id:String="0"
    /**
     * Guards showSplash because after a grant EasyPermissions can reach it twice, through
     * onPermissionsGranted and through the annotated methodRequirePermissions, and the second call
     * must not schedule navigation again.
     */
    private var splashShown = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Initialised before deeplink() so that FirebaseDynamicLinks.getInstance() there has a
        // default app to use.
        FirebaseApp.initializeApp(this)
        mActivity = this
        deeplink()
        setStatusBar()
        printHashKey(mActivity)
    }
    private fun deeplink(){
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(
                this
            ) { pendingDynamicLinkData ->

                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link


                    val part=deepLink.toString()
                    // Turns a URL-encoded = back into a real separator so that encoded values
                    // still split at the right places.
                    val afterDecode=part.replace("%3D","=")
                    val referred_by = afterDecode.trim().toString()
                    val refString = referred_by.replace("&", "=").trim()
                    Log.v("DeeplinkFound", referred_by)
                    if (refString.isNotBlank()) {
                        // parts alternate key/value: referral code at 1, country id at 3
                        var refParts = refString.split("=").map { it.trim() }
                        // A link with fewer parts keeps the "0" default for each value that is
                        // missing.
                        if (refParts.size > 1) referral_code = refParts[1]
                        if (refParts.size > 3) country_id = refParts[3]
                    }
                    Log.v("DeeplinkFound", deepLink.toString())

                    Log.v("Referral", referral_code)
                }

                if (deepLink == null) {
                    Log.d("DeeplinkNotFound", "getDynamicLink: no link found")
                }

                // Runs whether or not a link was found, so normal start-up continues either way.
                methodRequirePermissions()

            }
            .addOnFailureListener(
                this
            ) { e ->
                Log.w("fail_link", "getDynamicLink:onFailure", e)
                // A failed lookup still goes on to the permission check, with both values left at
                // "0".
                methodRequirePermissions()

            }

    }
    private fun showSplash() {
        if (splashShown) return
        splashShown = true
        // Stored even when no link was found, so a later launch without a link overwrites an
        // earlier referral with "0".
        prefs.referCode=referral_code
        prefs.countryId=country_id

        // Logged-in users skip the fixed delay here; getProfile navigates once its request
        // finishes.
        if (prefs.isLogin)
            getProfile()
        else {
            runnable = Runnable {
                // isFirst picks the welcome screen for a first run and the login screen otherwise;
                // finishAffinity then removes the splash and any activities below it in the task.
                val intent = Intent(mActivity, if (prefs.isFirst) WelComeAct::class.java else LoginAct::class.java)
                startActivity(intent)
                finishAffinity()
                handler.removeCallbacks(runnable)
            }
            handler.postDelayed(runnable, 3000)
        }

    }

    private fun getProfile() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {

                executor.networkIO.execute {
                    try {
                        // Runs synchronously on the network executor thread, so the outcome is
                        // posted to the main looper before it shows toasts or starts activities.
                        val response = api.getProfile(prefs.securityToken, deviceId(this), prefs.userId).execute()

                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                // Only RES_OK reaches setData and RES_AUTHENTICATION goes to
                                // sessionExpire; any other code, an HTTP failure, an exception or
                                // no network still ends on HomeActivity after a toast.
                                when (response.body()?.errorCode) {
                                    RES_OK -> setData(response.body()!!.result)
                                    RES_AUTHENTICATION -> sessionExpire()
                                    else -> {
                                        toast(this, response.body()?.message ?: "")
                                        gotoFinish(Intent(this, HomeActivity::class.java))
                                    }
                                }
                            } else {
                                toast(this, response.message())
                                gotoFinish(Intent(this, HomeActivity::class.java))
                            }
                        }
                    } catch (exception: Exception) {
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", exception.message)
                            toast(this, exception.localizedMessage)
                            stopProgress()
                            gotoFinish(Intent(this, HomeActivity::class.java))
                        }
                    }
                }

            } else {
                toast(this, getString(R.string.message_string_no_network_message))
                gotoFinish(Intent(this, HomeActivity::class.java))
            }
        }
    }

    //set data from response
    private fun setData(data: ProfileResponse) {
        // Copies the profile into prefs first, so the values are already stored when HomeActivity
        // starts one second later.
        prefs.userId = data.userId
        prefs.email = data.email
        prefs.mobile = data.mobile
        prefs.name = data.name
        prefs.image = data.image
        prefs.point = data.points
        prefs.level = data.level
        prefs.status = data.status

        runnable = Runnable {
            val intent = Intent(mActivity, HomeActivity::class.java)
            startActivity(intent)
            finishAffinity()
            handler.removeCallbacks(runnable)
        }
        handler.postDelayed(runnable, 1000)
    }

    override fun onDestroy() {
        // Passing null drops every pending callback on this handler, so a delayed navigation
        // cannot start a screen after the splash is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied, and reruns the @AfterPermissionGranted method when everything is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    @AfterPermissionGranted(AppConstants.RC_ALL_NECESSARY_PERMISSION)
    private fun methodRequirePermissions() {
        if (EasyPermissions.hasPermissions(this, *AppConstants.PERMISSION_ALL_NECESSARY))
            showSplash()
        else
            EasyPermissions.requestPermissions(mActivity, getString(R.string.rationale_camera_storage_location), AppConstants.RC_ALL_NECESSARY_PERMISSION, *AppConstants.PERMISSION_ALL_NECESSARY)
    }

    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>) {
        showSplash()
    }

    override fun onPermissionsDenied(requestCode: Int, list: MutableList<String>) {
        // Denial still continues to the next screen, so missing permissions do not stop start-up
        // here.
        showSplash()
    }
}
