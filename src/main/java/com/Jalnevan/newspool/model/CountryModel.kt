/*
 * Builds a single expandable group of countries and shows it in the given ExpandableListView.
 * createCountries fills the countries list, wraps it as the only child list of one header, and
 * hands both lists to an ExpandableListAdapter. It then styles the dividers and hides the loading
 * ProgressBar. Only createCountries changes state, so nothing is shown until it is called.
 */
package com.Jalnevan.newspool.model

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ExpandableListView
import android.widget.ProgressBar
import com.Jalnevan.newspool.adapter.ExpandableListAdapter

/**
 * The context and list view are kept only to build and attach the adapter; loadingHud is hidden
 * once the list is ready.
 */
class CountryModel (
    con: Context,
    expandableLV: ExpandableListView,
    val loadingHud: ProgressBar
)  {

    val header: MutableList<String> = ArrayList()
    val body: MutableList<List<String>> = ArrayList()
    val context: Context = con
    val expandableListView: ExpandableListView = expandableLV
    /**
     * Each entry is a two-letter code, a space, then the display name.
     */
    val countries: ArrayList<String> = ArrayList()

    /**
     * Each call appends to the existing lists, so a second call adds another header and a second
     * copy of every country.
     */
    fun createCountries () {
        countries.addAll(listOf("ar Argentina",
            "au Australia",
            "at Austria",
            "be Belgium",
            "br Brazil",
            "bg Bulgaria",
            "ca Canada",
            "cn China",
            "co Colombia",
            "cu Cuba",
            "cz Czech Republic",
            "eg Egypt",
            "fr France",
            "de Germany",
            "gr Greece",
            "hu Hungary",
            "in India",
            "id Indonesia",
            "ie Ireland",
            "il Israel",
            "it Italy",
            "jp Japan",
            "lv Latvia",
            "lt Lithuania",
            "my Malaysia",
            "mx Mexico",
            "ma Morocco",
            "nl Netherlands",
            "nz New Zealand",
            "ng Nigeria",
            "no Norway",
            "ph Philippines",
            "pl Poland",
            "pt Portugal",
            "ro Romania",
            "ru Russia",
            "sa Saudi Arabia",
            "rs Serbia",
            "sg Singapore",
            "sk Slovakia",
            "si Slovenia",
            "za South Africa",
            "kr South Korea",
            "se Sweden",
            "ch Switzerland",
            "tw Taiwan",
            "th Thailand",
            "tr Turkey",
            "ae UAE",
            "ua Ukraine",
            "gb United Kingdom",
            "us United States",
            "ve Venuzuela"))

        // header and body line up by index: group 0 is this header, and its children are body[0].
        header.add("Choose a Country")
        body.add(countries)

        // The adapter gets these same list objects, not copies made here.
        expandableListView.setAdapter(ExpandableListAdapter(context, expandableListView, header, body))

        val pink = ColorDrawable(Color.parseColor("#D81B60"))

        expandableListView.setDivider(pink)
        // Divider height is in pixels, so it is one pixel at any screen density.
        expandableListView.setDividerHeight(1)
        // hide loading after country list is created
        loadingHud.visibility = View.INVISIBLE
    }
}
