/*
 * Feeds an ExpandableListView with FAQ entries. Each question is a group row with a + or -
 * indicator, and its answer is that group's single child row. Data arrives through addList, which
 * replaces the whole list and then refreshes the view.
 */
package com.synelix.tada.adapter

import android.app.Activity
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.synelix.tada.R
import com.synelix.tada.pojo.FaqList

class ExpandableListAdapter(private val activity: Activity) : BaseExpandableListAdapter() {

    private val faqList = ArrayList<FaqList>()

    fun addList(list: List<FaqList>) {
        // Copying first keeps the data when the caller passes faqList itself; otherwise clear()
        // would empty that list before addAll reads it.
        val items = ArrayList(list)
        faqList.clear()
        faqList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = faqList.size

    // every question has exactly one answer
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): Any = faqList[groupPosition].question

    override fun getChild(groupPosition: Int, childPosition: Int): Any = faqList[groupPosition].answer

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * With one child per group, childPosition is always 0, so every child id is 0 and ids are
     * unique only within their group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.item_faq_question, parent, false)
        view.findViewById<AppCompatTextView>(R.id.tvFaqQuestion).text = faqList[groupPosition].question
        // The indicator is set on every redraw because a recycled convertView still carries the
        // previous group's text.
        view.findViewById<AppCompatTextView>(R.id.tvFaqIndicator).text = if (isExpanded) "-" else "+"
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.item_faq_answer, parent, false)
        view.findViewById<AppCompatTextView>(R.id.tvFaqAnswer).text = faqList[groupPosition].answer
        return view
    }
}
