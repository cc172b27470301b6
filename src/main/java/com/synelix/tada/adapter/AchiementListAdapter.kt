/*
 * Shows achievement rows (country, description, points) in a RecyclerView. Every row shares one
 * click listener, which learns which row was tapped from the position stored in that row's tag.
 */
package com.synelix.tada.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.pojo.Achiement_List

class AchiementListAdapter(
    private val list: ArrayList<Achiement_List>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<AchiementListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_achievement, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvCountryName.text = item.country_name
        holder.tvDescription.text = item.description
        holder.tvPoints.text = item.points
        // The tag is the adapter position at bind time. A view gets a new tag only when it is
        // bound again, so after list changes the adapter has to be notified before the tags match
        // the list.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(listener)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCountryName: AppCompatTextView = itemView.findViewById(R.id.tvAchievementCountry)
        val tvDescription: AppCompatTextView = itemView.findViewById(R.id.tvAchievementDescription)
        val tvPoints: AppCompatTextView = itemView.findViewById(R.id.tvAchievementPoints)
    }
}
