/*
 * Serves fixed header and body lists to an ExpandableListView as country_item text rows, and from
 * its constructor handles taps on entries. Group views show the header text, entry views show the
 * part after the first space, and a tap uses the part before it. For example, "ar Argentina" shows
 * as "Argentina" and stores "ar". Body must hold one list per header.
 */
package com.Jalnevan.newspool.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import com.Jalnevan.newspool.MainActivity
import com.Jalnevan.newspool.R

/**
 * The header groups with their entries, each "code name" ("ar Argentina"). Choosing an entry stores
 * its code as "countryCode", which the news tabs read, opens MainActivity and closes the chooser,
 * so that going back from the news leaves the app.
 */
class ExpandableListAdapter(
    val context: Context,
    expandableListView: ExpandableListView,
    val header: List<String>,
    val body: List<List<String>>
) : BaseExpandableListAdapter() {

    init {
        // The listener is set on the list passed to the constructor, so the adapter must be made
        // for the same list it serves. Context must be an Activity, or the cast below fails after
        // MainActivity has already been started.
        expandableListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val countryCode = getChild(groupPosition, childPosition).substringBefore(" ")
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("countryCode", countryCode).apply()
            context.startActivity(Intent(context, MainActivity::class.java))
            (context as Activity).finish()
            // Returning true marks the click as handled.
            true
        }
    }

    override fun getGroupCount(): Int = header.size

    override fun getChildrenCount(groupPosition: Int): Int = body[groupPosition].size

    override fun getGroup(groupPosition: Int): String = header[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): String = body[groupPosition][childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        return row(getGroup(groupPosition), convertView, parent)
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        return row(getChild(groupPosition, childPosition).substringAfter(" "), convertView, parent)
    }

    private fun row(text: String, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView whenever the list passes one back, so the layout's root must be a
        // TextView for the cast to hold.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.country_item, parent, false)) as TextView
        view.text = text
        return view
    }
}
