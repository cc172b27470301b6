/*
 * Shows the user's weekly award points: once the activity is created it loads them from the API
 * and writes them into three text views. The request runs synchronously on the shared network
 * executor, and every outcome is posted back to the main looper before views are touched or toasts
 * are shown. Responses are routed by error code to the text views, to the session-expiry dialog
 * from BaseFragment, or to a toast.
 */
package com.synelix.tada.fragment

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.WeeklyAward_Data
import com.synelix.tada.utils.deviceId
import retrofit2.Call

class GiftFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gift, container, false)
    }

    private lateinit var mActivity: Activity
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Kept in a field because the worker and main-thread callbacks below still use it after
        // this method returns.
        mActivity = requireActivity()
        getWeeklyGifts()
    }


    private fun getWeeklyGifts() {
        // If the service cannot be obtained, the cast yields null and the method does nothing, not
        // even a toast.
        val manager = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager != null) {
            if (manager.activeNetworkInfo?.isConnected == true) {
                executor.networkIO.execute {
                    try {
                        // Device id, security token and user id come from the activity and stored
                        // preferences; execute blocks this worker thread until the server answers.
                        val request: Call<BaseResponse<WeeklyAward_Data>> = api.get_weeklyAwars(mActivity.deviceId(), prefs.securityToken, prefs.userId)
                        val response = request.execute()
                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                val baseResponse = response.body()
                                when (baseResponse?.errorCode) {
                                    RES_OK -> {
                                        // The reply may arrive after the view is destroyed; in
                                        // that case the posted block returns without updating
                                        // anything.
                                        if (view == null) return@post
                                        val awardData = baseResponse?.result
                                        // Each field is nullable, so a missing result leaves the
                                        // text views empty.
                                        view!!.findViewById<AppCompatTextView>(R.id.pointLefTv).text = awardData?.left_point_score
                                        view!!.findViewById<AppCompatTextView>(R.id.totalpointTv).text = awardData?.total_point_score
                                        view!!.findViewById<AppCompatTextView>(R.id.pointAchiveTv).text = awardData?.qualify_points
                                    }
                                    RES_AUTHENTICATION -> {
                                        sessionExpire(mActivity)
                                    }
                                    else -> {
                                        // Any other code, including a missing body where errorCode
                                        // is null, shows the server message or an empty toast.
                                        mActivity.toast(baseResponse?.message ?: "")
                                    }
                                }
                            } else mActivity.toast(response.message())
                        }
                    } catch (e: Exception) {
                        // Network or parsing failures are reported on the main thread too, where
                        // the toast and stopProgress have to run.
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            mActivity.toast(e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            } else mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
        }
    }

    companion object {
        /**
         * Returns a fresh instance with no arguments; all of its data is loaded after creation.
         */
        fun newInstance(): GiftFragment { return GiftFragment() }
    }
}
