/*
 * Shows notification messages with their date. The one click listener is attached to each row's
 * delete view rather than the whole row, and it reads the row's position from that view's tag.
 */
package com.synelix.tada.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.pojo.Notification_List

class NotificationAdapter(
    private val list: ArrayList<Notification_List>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvMessage.text = item.message
        holder.tvDate.text = item.date_time
        // The listener's view argument is this delete view, and its tag is the index into list
        // from the last bind. After an entry is removed, rows must be bound again before their
        // tags match the list.
        holder.deleteNotification.tag = position
        holder.deleteNotification.setOnClickListener(listener)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: AppCompatTextView = itemView.findViewById(R.id.tvNotificationMessage)
        val tvDate: AppCompatTextView = itemView.findViewById(R.id.tvNotificationDate)
        val deleteNotification: AppCompatTextView = itemView.findViewById(R.id.deleteNotification)
    }
}
