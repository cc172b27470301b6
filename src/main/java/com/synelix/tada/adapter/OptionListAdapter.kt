/*
 * Shows a question's options, each with its count, and colours the selected one. Taps go to one
 * shared listener, which finds the row's position in the row's tag.
 */
package com.synelix.tada.adapter

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.pojo.Option

class OptionListAdapter(
    private val list: ArrayList<Option>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<OptionListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvCount.text = item.count
        holder.tvOption.text = item.option
        // the chosen option is shown filled, the others plain
        holder.itemView.isSelected = item.select
        // Both branches set every colour because rows are recycled. Without the else branch, a row
        // that once showed a selected option would keep those colours for an unselected one.
        if (item.select) {
            holder.itemView.setBackgroundColor(SELECTED_BACKGROUND)
            holder.tvCount.setTextColor(Color.WHITE)
            holder.tvOption.setTextColor(Color.WHITE)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.tvCount.setTextColor(PLAIN_TEXT)
            holder.tvOption.setTextColor(PLAIN_TEXT)
        }
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(listener)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCount: AppCompatTextView = itemView.findViewById(R.id.tvOptionCount)
        val tvOption: AppCompatTextView = itemView.findViewById(R.id.tvOption)
    }

    /**
     * Parsed once when the class loads rather than on every bind.
     */
    companion object {
        private val SELECTED_BACKGROUND = Color.parseColor("#4CAF50")
        private val PLAIN_TEXT = Color.parseColor("#333333")
    }
}
