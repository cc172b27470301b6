/*
 * Applies the notification fetch reply to the fragment held by NotificationNetworkRunnable. RES_OK
 * replaces the list contents and refreshes the adapter, and RES_AUTHENTICATION runs the fragment's
 * session-expiry handling. Other codes and HTTP failures show a toast.
 */
package com.synelix.tada.fragment

import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.Notification_List
import retrofit2.Response

internal class NotificationResultRunnable(
    private val response: Response<BaseResponse<ArrayList<Notification_List>>>,
    private val parent: NotificationNetworkRunnable
) : Runnable {
    override fun run() {
        val fragment = parent.fragment
        if (response.isSuccessful) {
            // A missing body counts as code 0.
            when (response.body()?.errorCode ?: 0) {
                RES_OK -> {
                    // Clearing and refilling keeps the same list object that deleteNotification
                    // later edits by index.
                    fragment.notificationList.clear()
                    fragment.notificationList.addAll(response.body()?.result!!)
                    fragment.notificationAdapter.notifyDataSetChanged()
                }
                RES_AUTHENTICATION -> fragment.sessionExpire(fragment.mActivity)
                else -> fragment.mActivity.toast(response.body()?.message ?: "")
            }
        } else {
            fragment.mActivity.toast(response.message())
        }
    }
}
