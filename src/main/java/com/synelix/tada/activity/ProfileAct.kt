/*
 * Shows the signed-in user's profile by fetching it from the server and filling the screen. On
 * create and again on every resume, getProfile checks connectivity, shows progress and runs a
 * blocking API call on the executor's network thread. It then posts back to the main looper, where
 * the errorCode is checked. On RES_OK, setData caches every field in prefs and fills the views. On
 * RES_AUTHENTICATION it calls sessionExpire, and on any other code it toasts the server message.
 * Progress is stopped on the main thread on both the response path and the exception path.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import com.bumptech.glide.Glide
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.ProfileResponse
import com.synelix.tada.utils.deviceId

import de.hdodenhof.circleimageview.CircleImageView

class ProfileAct : BaseAct() {

    /**
     * Holds this activity; it is used as the Intent context when opening the edit screen.
     */
    private lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        mActivity = this@ProfileAct
        setStatusBar()
        setUpToolbar(R.string.my_profile)
        getProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.profile_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item without calling super, so BaseAct's handling of other items is
     * never reached.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.editMenu) {
            startActivity(Intent(mActivity, EditProfileAct::class.java))
        }
        return true
    }

    private fun getProfile() {
        // If the service is not a ConnectivityManager, nothing happens: there is no request and no
        // toast.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network; the offline path only
            // toasts and never starts progress.
            if (activeNetwork != null && activeNetwork.isConnected) {
                showProgress()
                // call.execute() blocks until the server answers, which is why it runs on
                // networkIO and not on the main thread.
                executor.networkIO.execute(Runnable {
                    try {
                        val call = api.getProfile(
                                prefs.securityToken,
                                deviceId(this),
                                prefs.userId
                        )
                        val response = call.execute()
                        // Views and toasts must be touched on the main thread, so the whole result
                        // is handled in a posted Runnable.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post(Runnable {
                            if (response.isSuccessful) {
                                val errorCode = response.body()?.errorCode
                                // A null body gives a null errorCode, which falls to the last
                                // branch and toasts an empty string.
                                if (errorCode != null && errorCode == RES_OK) {
                                    setData(response.body()!!.result)
                                } else if (errorCode != null && errorCode == RES_AUTHENTICATION) {
                                    sessionExpire()
                                } else {
                                    toast(this@ProfileAct, if (response.body() != null && response.body()!!.message != null) response.body()!!.message else "")
                                }
                            } else {
                                // For a non-2xx status, the toast shows the HTTP reason phrase.
                                toast(this@ProfileAct, response.message())
                            }
                            stopProgress()
                        })
                    } catch (e: Exception) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post(Runnable {
                            Log.e("Tada error", e.message)
                            toast(this@ProfileAct, e.localizedMessage)
                            stopProgress()
                        })
                    }
                })
            } else {
                toast(this@ProfileAct, getString(R.string.message_string_no_network_message))
            }
        }
    }

    /**
     * prefs are updated before the views, so other screens read the fresh values even though this
     * screen only shows them.
     */
    private fun setData(response: ProfileResponse) {
        prefs.userId = response.userId
        prefs.email = response.email
        prefs.mobile = response.mobile
        prefs.name = response.name
        prefs.image = response.image
        prefs.point = response.points
        prefs.level = response.level
        prefs.status = response.status
        // An empty image URL falls back to the bundled user drawable.
        if (prefs.image.isNotEmpty()) {
            Glide.with(this)
                    .load(prefs.image)
                    .into(findViewById<CircleImageView>(R.id.ivImage))
        } else {
            Glide.with(this)
                    .load(R.drawable.user)
                    .into(findViewById<CircleImageView>(R.id.ivImage))
        }
        findViewById<AppCompatTextView>(R.id.tvName).text = response.name
        findViewById<AppCompatTextView>(R.id.tvEmailAddress).text = response.email
        findViewById<AppCompatTextView>(R.id.tvMobileNumber).text = response.mobile
        findViewById<AppCompatTextView>(R.id.tvDob).text = response.dob
        findViewById<AppCompatTextView>(R.id.tvGender).text = setGender(response.gender)
        findViewById<AppCompatTextView>(R.id.tvAddress1).text = response.address1
        findViewById<AppCompatTextView>(R.id.tvAddress2).text = response.address2
    }

    /**
     * Maps the server code to a label: for example "2" gives female, while null, "0" or any other
     * value gives other.
     */
    private fun setGender(gender: String?): String {
        when (gender) {
            "1" -> return getString(R.string.male)
            "2" -> return getString(R.string.female)
            else -> return getString(R.string.other)
        }
    }

    /**
     * Refetches so edits made in EditProfileAct show on return; on first launch this runs right
     * after onCreate, so two requests are sent.
     */
    override fun onResume() {
        super.onResume()
        getProfile()
    }
}
