/*
 * Checks the first-run flow. The launcher shows the country list, and a choice stores its code and
 * opens the seven news tabs. Later starts skip the list until its menu item asks for it.
 */
package com.Jalnevan.newspool

import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.widget.ExpandableListView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CountryChooserTest : AppTest() {

    @Test
    fun choosingACountryStoresItsCodeAndOpensTheNews() {
        val chooser = startApp()
        assertTrue(chooser is CountryActivity)
        val list = chooser.findViewById<ExpandableListView>(R.id.expandableListView).expandableListAdapter
        assertEquals("Choose a Country", list.getGroup(0))
        // Group 0 holds all 53 country entries.
        assertEquals(53, list.getChildrenCount(0))

        val main = chooseCountry("ar", chooser)
        // Chosen, the chooser is done: going back from the news leaves the app.
        assertTrue(chooser.isFinishing)
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(main).getString("countryCode", null))
        assertEquals(7, main.findViewById<TabLayout>(R.id.tabs).tabCount)
    }

    @Test
    fun laterStartsGoStraightToTheNewsUntilTheMenuAsksForTheChooser() {
        // The stored code outlives the first run within this test, so the launcher now forwards to
        // MainActivity and finishes itself.
        chooseCountry("gb")
        val again = startApp()
        assertEquals(MainActivity::class.java.name, shadowOf(again).peekNextStartedActivity().component!!.className)
        assertTrue(again.isFinishing)

        val main = next<MainActivity>(again)
        shadowOf(main).clickMenuItem(R.id.countryList)
        val chooser = next<CountryActivity>(main)
        // Opened from the menu, the chooser stays put even though a code is stored.
        assertEquals(null, shadowOf(chooser).nextStartedActivity)
        val list = chooser.findViewById<ExpandableListView>(R.id.expandableListView)
        assertEquals(53, list.expandableListAdapter.getChildrenCount(0))
    }
}
