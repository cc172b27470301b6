/*
 * Loads the user's achievement summary from the server and shows it: points, level, country counts
 * and a row of five star bars. Once the host activity exists, it checks connectivity and runs a
 * blocking API call on a background executor. It then posts the response to the main thread, which
 * fills the views or routes the error code to session expiry or a toast. Exceptions from the call
 * are caught on the worker and reported on the main thread.
 */
package com.synelix.tada.fragment

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.adapter.AchiementListAdapter
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.Achiement_List
import com.synelix.tada.pojo.Achiements_Data
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.fragment_achievement.*

class AchievementFragment : BaseFragment() {

    // Assigned in onActivityCreated, so reading it earlier throws
    // UninitializedPropertyAccessException; the posted callbacks and toasts all depend on it.
    lateinit var mActivity: Activity

    // Passed to the adapter's constructor when the lazy adapter is first built.
    var achiement_List = ArrayList<Achiement_List>()
    // Star count as the string the server sends; it falls back to "0" when the result or its star
    // field is null, and a successful response overwrites it each time.
    var star = "0"

    companion object {

        /**
         * Takes no arguments, so the fragment is created without an arguments Bundle.
         */
        fun newInstance(): AchievementFragment {
            return AchievementFragment()
        }
    }

    // attachToRoot is false because the fragment manager adds the returned view itself; the
    // container only supplies layout parameters.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_achievement, container, false)
    }

    // By this point onCreateView has run, so requireActivity succeeds and the synthetic view
    // references resolve before the fetch starts.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = requireActivity()
        initialize()
    }

    // Built only on first access; its click listener just shows a toast through mActivity.
    private val adapterAchiement: AchiementListAdapter by lazy {
        AchiementListAdapter(achiement_List, View.OnClickListener {
            toast(mActivity, "Click")
        })

    }

    // Runs on every onActivityCreated, so a recreated fragment fetches again.
    private fun initialize(){
        getAchivements()
    }

    private fun getAchivements() {

        // A failed cast or a missing service makes the whole method a no-op, with no toast.
        val connectivityManager = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A null active network counts as disconnected and leads to the no-network toast
            // below.
            val isConnected = activeNetwork?.isConnected ?: false
            if (isConnected) {
                // The Retrofit execute() call blocks, so it has to run off the main thread.
                executor.networkIO.execute {

                    try {
                        // Device id, the stored security token and the user id identify the
                        // request to the server.
                        val call = api.get_achivements(deviceId(mActivity), prefs.securityToken, prefs.userId)
                        val response = call.execute()
                        // Views may only be touched on the main thread, so all handling of the
                        // response is posted to the main looper.
                        Handler(Looper.getMainLooper()).post {

                            // isSuccessful covers HTTP 2xx only; the body's errorCode then carries
                            // the app-level status. A null body gives a null errorCode, which
                            // falls to the else branch.
                            if (response.isSuccessful) {
                                when (response.body()?.errorCode) {
                                    RES_OK -> {
                                        // The fragment's view may have been destroyed while the
                                        // request was running; the synthetic lookups would then
                                        // fail, so this skips the UI update.
                                        if (view == null) return@post
                                        val achievementsData: Achiements_Data? = response.body()?.result

                                        // Null fields from the response are passed straight to
                                        // setText, and the TextView then shows nothing.
                                        pointsTv.text = achievementsData?.total_points
                                        levelTv.text = achievementsData?.level
                                        countries_open.text = achievementsData?.openedCountry
                                        countries_answee.text = achievementsData?.answeredCountry
                                        countries_left.text = achievementsData?.leftAnsweredCountry
                                        star = achievementsData?.star?:"0"

                                        // Highlight one bar per earned star and mark it as collected
                                        when (star) {
                                            "1" -> {
                                                // Any value outside "1" to "5", including the
                                                // default "0", matches no branch and leaves the bars
                                                // as the layout defines them.
                                                viewOne.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                tvCollectOne.text = "Collected"
                                                // The bars after the earned ones are set back to the
                                                // line color, so star colors left from an earlier
                                                // render are overwritten. For example, "3" colors
                                                // bars one to three with colorStar and bars four and
                                                // five with colorLine.
                                                viewTwo.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewThree.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewFour.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewFive.setBackgroundColor(resources.getColor(R.color.colorLine))

                                            }
                                            "2" -> {
                                                viewOne.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewTwo.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                tvCollectOne.text = "Collected"
                                                tvCollectTwo.text = "Collected"
                                                viewThree.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewFour.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewFive.setBackgroundColor(resources.getColor(R.color.colorLine))
                                            }
                                            "3" -> {
                                                viewOne.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewTwo.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewThree.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                tvCollectOne.text = "Collected"
                                                tvCollectTwo.text = "Collected"
                                                tvCollectThree.text = "Collected"
                                                viewFour.setBackgroundColor(resources.getColor(R.color.colorLine))
                                                viewFive.setBackgroundColor(resources.getColor(R.color.colorLine))
                                            }
                                            "4" -> {
                                                viewOne.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewTwo.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewThree.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewFour.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                tvCollectOne.text = "Collected"
                                                tvCollectTwo.text = "Collected"
                                                tvCollectThree.text = "Collected"
                                                tvCollectFour.text = "Collected"
                                                viewFive.setBackgroundColor(resources.getColor(R.color.colorLine))
                                            }
                                            "5" -> {
                                                // With five stars every bar is colored, so this
                                                // branch resets no bars.
                                                viewOne.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewTwo.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewThree.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewFour.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                viewFive.setBackgroundColor(resources.getColor(R.color.colorStar))
                                                tvCollectOne.text = "Collected"
                                                tvCollectTwo.text = "Collected"
                                                tvCollectThree.text = "Collected"
                                                tvCollectFour.text = "Collected"
                                                tvCollectFive.text = "Collected"
                                            }
                                        }

                                    }

                                    RES_AUTHENTICATION -> {
                                        // The server reports that the token is no longer accepted,
                                        // and the base class's sessionExpire handles it with the
                                        // activity.
                                        sessionExpire(mActivity)
                                    }

                                    else -> {
                                        // Any other code shows the server's message, or an empty
                                        // toast when the body or its message is null.
                                        toast(mActivity, response.body()?.message ?: "")
                                    }
                                }

                            } else {
                                // For a non-2xx response the HTTP status message is shown, because
                                // no body is parsed.
                                toast(mActivity, response.message())
                            }
                        }


                    } catch (e: Exception) {

                        // Errors from building or executing the call are caught on the worker
                        // thread, so the toast and log are posted back to the main thread.
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            toast(mActivity, e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            } else {

                // Reached only when the connectivity service exists but reports no connected
                // network.
                toast(
                    mActivity,
                    mActivity.getString(R.string.message_string_no_network_message)
                )
            }
        }
    }
}
