/*
 * Lists countries with their dial codes. EditProfileCountryCodeAdapterProvider gives it
 * act.countryCode and a listener that indexes that same list with the row's tag, so both sides
 * depend on it being one list.
 */
package com.synelix.tada.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.pojo.CountriesJsonFile

class CountryListAdapter(
    private val list: ArrayList<CountriesJsonFile>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<CountryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvCountryName.text = item.name
        holder.tvDialCode.text = item.dialCode
        // The listener casts this tag to Int and reads act.countryCode at that index; a position
        // past the end of that list would throw there.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(listener)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCountryName: AppCompatTextView = itemView.findViewById(R.id.tvCountryName)
        val tvDialCode: AppCompatTextView = itemView.findViewById(R.id.tvDialCode)
    }
}
