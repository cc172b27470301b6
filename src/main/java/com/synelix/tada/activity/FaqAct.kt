/*
 * Loads the FAQ entries from the server when the screen is created and shows them in an expandable
 * list. onCreate styles the list and attaches the adapter, then calls getFAQ. getFAQ checks
 * connectivity and runs the blocking request on the network executor. It posts the outcome back to
 * the main looper, where the list, toasts and progress indicator are updated. stopProgress runs
 * after the response is handled and also in the exception handler.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.synelix.tada.R
import com.synelix.tada.adapter.ExpandableListAdapter
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.FaqList
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.activity_faq.*

class FaqAct : BaseAct() {
    // Built in onCreate before the request starts, so it is ready to take the entries once the
    // server answers.
    private lateinit var listAdapter: ExpandableListAdapter
    private lateinit var mActivity: Activity
    private var msg = ArrayList<String>()
    // Entries received so far; a RES_OK answer appends to it and the whole list is handed to the
    // adapter.
    private var faqList = ArrayList<FaqList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setUpToolbar(R.string.faq_s)
        setStatusBar()
        mActivity = this
        listAdapter = ExpandableListAdapter(mActivity)

        // Removes the default expand and child arrows so rows show only the adapter's own views.
        expListView.setGroupIndicator(null)
        expListView.setChildIndicator(null)
        // Transparent dividers with a height of 3 leave a plain gap between rows instead of a
        // drawn line.
        expListView.setChildDivider(resources.getDrawable(android.R.color.transparent))
        expListView.divider = resources.getDrawable(android.R.color.transparent)
        expListView.dividerHeight = 3
        // setting list adapter
        expListView.setAdapter(listAdapter)

        getFAQ()
    }

    private fun getFAQ() {
        // If the service is not a ConnectivityManager, the method returns without a toast or
        // request.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            showProgress()
            executor.networkIO.execute {
                try {
                    // execute() blocks, so this runs on the networkIO thread and only the finished
                    // response is handed to the main thread.
                    val response = api.faqs(deviceId(this), prefs.securityToken, prefs.userId).execute()
                    // deliver the result on the main thread
                    Handler(Looper.getMainLooper()).post {
                        if (response.isSuccessful) {
                            // A missing body or error code becomes "", which falls to the else
                            // branch.
                            when (response.body()?.errorCode ?: "") {
                                RES_OK -> {
                                    // body() is non-null here because its errorCode matched
                                    // RES_OK.
                                    faqList.addAll(response.body()!!.result)
                                    listAdapter.addList(faqList)
                                }
                                RES_AUTHENTICATION -> sessionExpire()
                                else -> {
                                    // A null server message yields an empty toast.
                                    val message = response.body()?.message ?: ""
                                    toast(this, message)
                                }
                            }
                        } else {
                            // Non-2xx HTTP answers show the HTTP status message.
                            toast(this, response.message())
                        }
                        stopProgress()
                    }
                } catch (e: Exception) {
                    // Request or conversion failures are reported on the main thread because toast
                    // and progress touch the UI.
                    Handler(Looper.getMainLooper()).post {
                        Log.e("Tada error", e.message)
                        toast(this, e.localizedMessage)
                        stopProgress()
                    }
                }
            }
        } else {
            toast(this, getString(R.string.message_string_no_network_message))
        }
    }
}
