/*
 * Builds the notification adapter over the fragment's list, wiring one click listener that routes
 * delete-button taps back to the fragment.
 */
package com.synelix.tada.fragment

import android.view.View
import com.synelix.tada.R
import com.synelix.tada.adapter.NotificationAdapter

internal class NotificationAdapterProvider(private val fragment: NotificationFragment) : () -> NotificationAdapter {

    override fun invoke(): NotificationAdapter {
        return NotificationAdapter(fragment.notificationList, object : View.OnClickListener {

            override fun onClick(view: View) {
                // The view's tag must be the Int row index into notificationList; any other tag
                // type throws here.
                val pos = view.tag as Int

                val notify = fragment.notificationList[pos]
                val id = view.id

                when (id) {
                    R.id.deleteNotification -> fragment.deleteNotification(notify.id, pos)
                }

            }
        })
    }

}
