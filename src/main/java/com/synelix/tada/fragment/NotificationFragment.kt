/*
 * Shows a list of notifications and a drop-down popup with a switch that turns notifications on or
 * off and a button that deletes them all. The activity is kept in mActivity from onCreate.
 * onCreateView then builds the popup, attaches the lazily built adapter and starts the first
 * fetch. Each server call first checks for a connected network and runs the request on
 * executor.networkIO. It then posts the outcome to the main looper, where notificationList, the
 * adapter and the saved setting in prefs are updated. NotificationResultRunnable fills the same
 * list from the fetch reply.
 */
package com.synelix.tada.fragment

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import com.synelix.tada.R
import com.synelix.tada.adapter.NotificationAdapter
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.Notification_List
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.fragment_notification.view.*
import kotlinx.android.synthetic.main.switch_layout.view.*

class NotificationFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    // Set in onCreate; every network and toast path reads it, so none of them may run before
    // onCreate.
    internal lateinit var mActivity: Activity

    companion object {
        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }

    // Assigned by setPopUpWindow in onCreateView before the tvMenu click listener that shows it is
    // attached.
    internal lateinit var popupWindow: PopupWindow
    // Backing data for the adapter, changed in place on the main thread by the fetch result, the
    // single delete and the delete-all; replies change its contents, not the list object.
    internal var notificationList = ArrayList<Notification_List>()

    // Created by NotificationAdapterProvider on first access, which is the assignment in
    // onCreateView, then reused for the life of this fragment instance.
    internal val notificationAdapter: NotificationAdapter by lazy(NotificationAdapterProvider(this))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_notification, container, false)


        // Must run before the click listener below, since showing an unassigned lateinit
        // popupWindow would throw.
        setPopUpWindow()
        view.tvMenu.setOnClickListener {
            // Drops the popup under the menu label, shifted 20 pixels up.
            popupWindow.showAsDropDown(view.tvMenu, 0, -20)
        }




        view.rvNotification.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        view.rvNotification.adapter = notificationAdapter

        // The fetch starts only after the adapter is attached, so the refresh its reply triggers
        // reaches the visible list.
        initialize()
        return view
    }


    private fun setPopUpWindow() {
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.switch_layout, null)

        // 600 pixels wide, as tall as its content, and focusable.
        popupWindow = PopupWindow(popupView, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The saved state is applied before the listener is attached, so this assignment sends no
        // change request to the server.
        popupView.switchForActionBar.isChecked = prefs.isNotificationEnabled
        popupView.switchForActionBar.setOnCheckedChangeListener(this)

        popupView.deleteIv.setOnClickListener {
            // An empty id asks the server to delete every notification; the position 0 is not used
            // on that path.
            deleteNotification("",0)
        }



    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Checked sends setting code "1", unchecked sends "2"; views with other ids are ignored.
        when (buttonView.id) {
            R.id.switchForActionBar -> {
                if (isChecked) {
                    chnageNotificationsetting("1")
                } else {
                    chnageNotificationsetting("2")
                }
            }
        }
    }


    private fun initialize() {
        getNotification()
    }

    // Only a connected active network starts the fetch; otherwise a no-network toast is shown, and
    // a missing ConnectivityManager does nothing. No progress indicator is shown here, unlike the
    // delete and setting calls.
    private fun getNotification() {
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (cm != null) {
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            if (activeNetwork?.isConnected == true) {
                // NotificationNetworkRunnable receives this fragment, and
                // NotificationResultRunnable later applies the reply to it.
                executor.networkIO.execute(NotificationNetworkRunnable(this))
            } else {
                mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
            }
        }

    }


    // Deletes one notification by id, or all of them when str is empty, and mirrors the change in
    // notificationList only on RES_OK. postion must still be a valid index when the reply arrives,
    // since removeAt throws otherwise.
    internal fun deleteNotification(str: String,postion : Int) {
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (cm != null) {
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            if (activeNetwork?.isConnected == true) {
                // Every later path, whether success, error code or exception, ends with
                // stopProgress on the main thread, pairing this call.
                showProgress()
                executor.networkIO.execute {
                    try {
                        // execute() blocks until the reply arrives, which is why this runs on
                        // networkIO and not the main thread.
                        val response = api.delete_Notification(mActivity.deviceId(), prefs.securityToken, prefs.userId,str)
                                .execute()
                        // Switches to the main looper before touching the list, the adapter or
                        // toasts.
                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                when (response.body()?.errorCode) {
                                    RES_OK ->{
                                        // An empty id means every notification was deleted
                                        if(str == ""){
                                            notificationList.clear()
                                            notificationAdapter.notifyDataSetChanged()
                                        }else{
                                            // With three items and postion 1, the second item is
                                            // removed and two remain; notifyDataSetChanged redraws
                                            // the whole list.
                                            notificationList.removeAt(postion)
                                            notificationAdapter.notifyDataSetChanged()
                                        }

                                    }
                                    // An authentication failure only shows the server message
                                    // here, or an empty toast when the body is missing.
                                    RES_AUTHENTICATION -> mActivity.toast(response.body()?.message ?: "")
                                    else -> mActivity.toast(response.message())
                                }
                            } else {
                                // response.message() is the HTTP status message of the reply.
                                mActivity.toast(response.message())
                            }
                            stopProgress()
                        }
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            mActivity.toast(e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            } else {
                mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
            }
        }

    }


    // Sends code "1" to turn notifications on or "2" to turn them off, and stores the matching
    // flag in prefs only on RES_OK; on any other outcome prefs keeps its old value.
    private fun chnageNotificationsetting(str: String) {
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (cm != null) {
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            if (activeNetwork?.isConnected == true) {
                showProgress()
                executor.networkIO.execute {
                    try {
                        val response = api.chnage_Notification_setting(mActivity.deviceId(), prefs.securityToken, prefs.userId, str)
                                .execute()
                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                when (response.body()?.errorCode) {
                                    RES_OK -> {


                                        // Only "1" maps to true, so "2" stores false.
                                        prefs.isNotificationEnabled = if (str == "1") {
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                    RES_AUTHENTICATION -> mActivity.toast(response.body()?.message ?: "")
                                    else -> mActivity.toast(response.message())
                                }
                            } else {
                                mActivity.toast(response.message())
                            }
                            stopProgress()
                        }
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).post {
                            Log.e("Tada error", e.message)
                            mActivity.toast(e.localizedMessage)
                            stopProgress()
                        }
                    }
                }
            } else {
                mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
            }
        }

    }

}
