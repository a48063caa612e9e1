/*
 * Tests the watch list by running the app's screens: an article's details button adds it to My
 * List and later removes it, and the main menu switches between My List and the category tabs. Two
 * helpers drive each test: stored reads the titles shown in the list, and toggle presses the
 * details button and returns the main screen that opens next.
 */
package com.Jalnevan.newspool

import android.support.design.widget.TabLayout
import android.widget.Button

import com.Jalnevan.newspool.adapter.NewsListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WatchListTest : AppTest() {

    /**
     * Reads the titles straight from the list adapter, so after a search it holds only the rows
     * that matched.
     */
    private fun stored(myList: MainActivity) = (list(myList).adapter as NewsListAdapter).list.map { it.getTitle() }

    private fun toggle(details: DetailsActivity): MainActivity {
        details.findViewById<Button>(R.id.newsListBtn).performClick()
        return next(details)
    }

    @Test
    fun theButtonAddsAnArticleAndRemovesItOnceStored() {
        val details = openArticle(chooseCountry("us"), "City Council Approves New Transit Plan")
        assertEquals("Add to Watch List", details.findViewById<Button>(R.id.newsListBtn).text)
        val myList = toggle(details)
        assertEquals("Added To News List", ShadowToast.getTextOfLatestToast())
        val tabs = myList.findViewById<TabLayout>(R.id.tabs)
        // While My List is shown, the tab bar holds a single "My List" tab instead of the category
        // tabs.
        assertEquals(listOf("My List"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("City Council Approves New Transit Plan"), stored(myList))

        val stored = tapRow<DetailsActivity>(myList, 0)
        assertEquals("Remove from Watch List", stored.findViewById<Button>(R.id.newsListBtn).text)
        val emptied = toggle(stored)
        assertEquals("Removed From News List", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), stored(emptied))
    }

    @Test
    fun myListIsSearchedByTitleAndTheMenuSwitchesBetweenItAndTheTabs() {
        val main = chooseCountry("us")
        toggle(openArticle(main, "City Council Approves New Transit Plan"))
        val myList = toggle(openArticle(main, "Indie Film Tops The Weekend Box Office"))
        assertEquals(2, stored(myList).size)
        // The query is in capitals, yet it still matches the title "Indie Film Tops The Weekend
        // Box Office".
        search(myList, "INDIE")
        assertEquals(listOf("Indie Film Tops The Weekend Box Office"), stored(myList))

        shadowOf(myList).clickMenuItem(R.id.home)
        val home = next<MainActivity>(myList)
        // Going home brings back seven tabs and the blue bar.
        assertEquals(7, home.findViewById<TabLayout>(R.id.tabs).tabCount)
        assertEquals(colour(home, R.color.colorBlue), barColour(home))
        shadowOf(home).clickMenuItem(R.id.newsList)
        val again = next<MainActivity>(home)
        assertEquals(colour(again, R.color.colorNewslist), barColour(again))
        // Both saved articles are still listed after the search and the switch away and back.
        assertEquals(2, stored(again).size)
    }
}
