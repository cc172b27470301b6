/*
 * Requests the home page data with the device id and stored credentials, waiting for the reply on
 * the thread that runs it, then does all fragment and view work in a block posted to the main
 * looper. On RES_OK it updates the user fields, replaces countryList, adds one marker per country,
 * and recolours each map layer whose id is in countries by that country's status. It then opens an
 * award dialog at once and, two seconds later, hides a placeholder and may open the restart
 * dialog. Authentication errors end the session, and other failures log, toast and stop progress.
 */
package com.synelix.tada.fragment

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

internal class HomePageDataNetworkRunnable(private val homeFragment: HomeFragment) :
    Runnable {
    override fun run() {
        // The activity is read once before the request, so every branch, including the catch,
        // toasts with the same context.
        val context = homeFragment.mActivity
        try {
            // execute() is synchronous, so network or parsing exceptions from it land in the catch
            // below.
            val response = homeFragment.api.homePage(
                deviceId(homeFragment.mActivity),
                homeFragment.prefs.securityToken,
                homeFragment.prefs.userId,
                homeFragment.prefs.level
            ).execute()

            Handler(Looper.getMainLooper()).post {
                // If the fragment is detached when the reply arrives, the result is dropped and
                // stopProgress is not called on this path.
                if (homeFragment.activity == null) return@post
                if (response.isSuccessful) {
                    when (response.body()?.errorCode) {
                        RES_OK -> {
                            homeFragment.view?.findViewById<AppCompatTextView>(R.id.tvPoints)?.text =
                                response.body()?.result?.userInfo?.points
                            // toString() on a null-safe chain gives the text "null" when any link
                            // is null, so these fields are never Kotlin null.
                            homeFragment.totalAvailable =
                                response.body()?.result?.userInfo?.totalAvailable.toString()
                            homeFragment.weeklyAwardId =
                                response.body()?.result?.userInfo?.weeklyAwardId.toString()
                            homeFragment.totalBlock =
                                response.body()?.result?.userInfo?.totalBlock.toString()
                            homeFragment.referedCode =
                                response.body()?.result?.userInfo?.referedCode.toString()
                            homeFragment.prefs.referCode = homeFragment.referedCode
                            // count is taken before countryList is refilled with this same list,
                            // so the loop below visits every new entry.
                            val count = response.body()?.result?.homePageData?.size!!
                            homeFragment.countryList.clear()
                            homeFragment.countryList.addAll(response.body()?.result?.homePageData!!)

                            for (i in 0 until count) {

                                val latitude =
                                    homeFragment.countryList[i].latitude.toDouble()
                                val longitude =
                                    homeFragment.countryList[i].longitude.toDouble()
                                // The snippet stores the index i, which HomeMapReadyCallback
                                // parses back to look up countryList, so markers and list
                                // positions must line up.
                                val options = MarkerOptions()
                                    .position(LatLng(latitude, longitude))
                                    .snippet(i.toString())
                                // The lowercase comparison lets "Kenya" or "KENYA" match, and that
                                // entry alone gets marker_1; all others get marker_temp.
                                if (homeFragment.countryList[i].country_name.toLowerCase() == "kenya") {
                                    homeFragment.mapBox.addMarker(
                                        options.icon(
                                            IconFactory
                                                .getInstance(homeFragment.activity!!)
                                                .fromResource(R.drawable.marker_1)
                                        )
                                    )

                                } else {

                                    homeFragment.mapBox.addMarker(
                                        options.icon(
                                            IconFactory
                                                .getInstance(homeFragment.activity!!)
                                                .fromResource(R.drawable.marker_temp)
                                        )
                                    )
                                }
                            }
                            // Colour each country layer by its unlock status
                            val layers = homeFragment.mapBox.layers
                            for (i in 0 until layers.size) {
                                val layer = homeFragment.mapBox
                                    .layers[i]
                                // A null layer gives a null name, which is logged and then checked
                                // against countries like any other id.
                                val name = if (layer != null) layer.id else null
                                Log.v("name_test", name)
                                // The layer id serves as the country key, and only layers whose id
                                // is in countries are recoloured.
                                if (homeFragment.countries.contains(name)) {
                                    val country =
                                        homeFragment.getObjectCountryList(name.toString())
                                    // Status "1", "2" and "3" each get their own fill colour; any
                                    // other status, or no country found (country?.status is then
                                    // null), falls to the last colour.
                                    if (country?.status == "1") {
                                        layer.setProperties(
                                            PropertyFactory.fillColor(
                                                Color.parseColor(
                                                    "#ffac15"
                                                )
                                            )
                                        )
                                        homeFragment.mapBox.layers[i] = layer
                                    } else if (country?.status == "2") {
                                        layer.setProperties(
                                            PropertyFactory.fillColor(
                                                Color.parseColor(
                                                    "#11bf11"
                                                )
                                            )
                                        )
                                        homeFragment.mapBox.layers[i] = layer
                                    } else if (country?.status == "3") {
                                        layer.setProperties(
                                            PropertyFactory.fillColor(
                                                Color.parseColor(
                                                    "#ff2a2a"
                                                )
                                            )
                                        )
                                        homeFragment.mapBox.layers[i] = layer
                                    } else {
                                        layer.setProperties(
                                            PropertyFactory.fillColor(
                                                Color.parseColor(
                                                    "#f4f41b"
                                                )
                                            )
                                        )
                                        homeFragment.mapBox.layers[i] = layer
                                    }
                                }
                            }
                            // As with the fields above, a missing weeklyAward is stored as the
                            // text "null" and matches no dialog below.
                            homeFragment.weeklyAward =
                                response.body()?.result?.userInfo?.weeklyAward.toString()
                            // This Handler is created inside the main looper post, so the delayed
                            // block also runs on the main thread; the view may be gone by then,
                            // hence the early return.
                            Handler().postDelayed({
                                val tvTemp = homeFragment.view?.findViewById<AppCompatTextView>(R.id.tvTemp) ?: return@postDelayed
                                tvTemp.visibility = View.GONE
                                // Both conditions must hold: totalAvailable "0" with totalBlock
                                // "3" opens the restart dialog, but "0" with "1" does not.
                                if (homeFragment.totalAvailable == "0" && homeFragment.totalBlock.toInt() > 1) {
                                    homeFragment.openRestartDialog()
                                }
                            }, 2000)
                            // This runs straight away, before the delayed block: "0" opens the
                            // can't play dialog, "2" opens the remove progress dialog, and any
                            // other value opens none.
                            if (homeFragment.weeklyAward == "0") {
                                homeFragment.openDialogCantPlay()
                            } else if (homeFragment.weeklyAward == "2") {
                                homeFragment.openDialogRemoveProgress()
                            }

                            // On this path the progress bar is hidden directly through mView
                            // instead of through stopProgress.
                            if (homeFragment.mView != null) {
                                val pb = homeFragment.mView!!.findViewById<ProgressBar>(R.id.pb)
                                pb?.visibility = View.GONE
                            }
                        }
                        // The server rejected the credentials, so the fragment ends the session.
                        RES_AUTHENTICATION -> {
                            homeFragment.sessionExpire(homeFragment.mActivity)
                        }
                        else -> {
                            Log.e("Error", response.message())
                            // Any other error code, including a null body, toasts the server
                            // message, or empty text when there is none.
                            toast(context, response.body()?.message ?: "")
                            homeFragment.stopProgress()
                        }
                    }
                } else {
                    // A non 2xx HTTP status lands here and shows the HTTP status message.
                    Log.e("Error", response.message())
                    toast(context, response.message())
                    homeFragment.stopProgress()
                }
            }
        } catch (e: Exception) {
            // The exception is handled on the main looper because it shows a toast and calls
            // stopProgress.
            Handler(Looper.getMainLooper()).post {
                Log.e("Tada error", e.message)
                toast(context, e.localizedMessage)
                homeFragment.stopProgress()
            }
        }
    }
}
