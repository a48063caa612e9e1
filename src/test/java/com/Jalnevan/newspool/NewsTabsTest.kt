/*
 * Covers the news tabs against a served copy of the sample articles: each tab's list and colour,
 * search, pull to refresh, leaving tabs or the screen while answers are pending, and the message
 * shown when the server is down. The helpers keep the main looper running while network and image
 * work finish.
 */
package com.Jalnevan.newspool

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class NewsTabsTest : AppTest() {
    private val sample = File("stubs/newsapi/sample/articles.json")
    // A copy that a test may change, with the sample's images beside it.
    private val served = File(createTempDir().apply { deleteOnExit() }, "sample").let {
        File("stubs/newsapi/sample").copyRecursively(it)
        File(it, "articles.json")
    }
    override val articles = served

    private fun loaded(main: MainActivity): List<String> {
        waitFor { titles(main).isNotEmpty() }
        return titles(main)
    }

    private fun pull(main: MainActivity) {
        val swipe = list(main).parent as SwipeRefreshLayout
        // SwipeRefreshLayout keeps its listener in a private field, read here by reflection to
        // fire a refresh as a swipe would; this depends on that field's name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Lets [millis] go by, for answers still on their way. */
    private fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // Waiting on the clock, rather than sleeping, keeps idling the main looper so answers are
        // delivered in the meantime.
        waitFor { System.currentTimeMillis() >= end }
    }

    @Test
    fun generalListsTheChosenCountrysHeadlinesWithTitleAndImage() {
        val main = chooseCountry("gb")
        assertEquals(listOf("Rail Strike Called Off After Late Talks", "Bank Holds Interest Rates Steady",
            "Local Club Reaches The Cup Final"), loaded(main))

        val list = list(main)
        val row = list.adapter!!.createViewHolder(list, 0)
        // Binding row 1 by hand gives a view to check without scrolling the list.
        list.adapter!!.bindViewHolder(row, 1)
        assertEquals("Bank Holds Interest Rates Steady", row.itemView.findViewById<TextView>(R.id.newsTitle).text)
        waitFor { row.itemView.findViewById<ImageView>(R.id.newsImage).drawable != null }
    }

    @Test
    fun eachCategoryTabListsItsCategoryInItsColour() {
        val main = chooseCountry("us")
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        val expected = listOf(
            R.color.colorGreen to listOf("Markets Rally As Inflation Cools", "Small Businesses Report Strong Holiday Sales"),
            R.color.colorYellow to listOf("Underdogs Win The Championship In Overtime"),
            R.color.colorOrange to listOf("Telescope Spots Water Vapour On A Distant Planet"),
            R.color.colorPurple to listOf("New Chip Promises Longer Battery Life"),
            R.color.colorRed to listOf("Study Links Daily Walks To Better Sleep"),
            R.color.colorPink to listOf("Indie Film Tops The Weekend Box Office"))
        assertEquals(colour(main, R.color.colorBlue), barColour(main))
        for ((index, tab) in expected.withIndex()) {
            tabs.getTabAt(index + 1)!!.select()
            assertEquals(tab.second, loaded(main))
            assertEquals(colour(main, tab.first), barColour(main))
        }
        // General's page was dropped on the way; coming back fetches it again.
        tabs.getTabAt(0)!!.select()
        // The loading spinner sits two parents up from the list and goes invisible once the
        // refetch ends.
        waitFor { (list(main).parent.parent as View).findViewById<View>(R.id.loadingHud).visibility == View.INVISIBLE }
        assertEquals(8, titles(main).size)
        // Eight distinct titles show that the refetch replaced the list rather than adding to it.
        assertEquals(titles(main).distinct(), titles(main))
    }

    @Test
    fun searchFiltersTheListByTitleIgnoringCase() {
        val main = chooseCountry("us")
        loaded(main)
        search(main, "MARKET")
        assertEquals(listOf("Markets Rally As Inflation Cools"), titles(main))
        search(main, "")
        assertEquals(8, titles(main).size)
    }

    @Test
    fun pullToRefreshFetchesAgainAndReplacesTheList() {
        val main = chooseCountry("gb")
        assertEquals(3, loaded(main).size)
        // The new record is spliced in before the array's closing bracket, so the file must end
        // its array with a newline and ].
        served.writeText(sample.readText().replace("\n]", ",\n{\"country\": \"gb\", \"category\": \"general\", " +
            "\"title\": \"Snow Expected This Weekend\", \"url\": \"https://example.com/gb/snow\", \"urlToImage\": \"images/general.png\"}\n]"))

        pull(main)
        // Pulled again before the first answer is in: the two answers still list each headline once.
        pull(main)
        waitFor { titles(main).size >= 4 }
        // Half a second more lets a late second answer land; the count staying at four shows that
        // it replaced the list rather than adding to it.
        pass(500)
        assertEquals(4, titles(main).size)
        assertEquals("Snow Expected This Weekend", titles(main).last())
    }

    @Test
    fun leavingATabOrTheScreenBeforeItsAnswerArrivesIsHarmless() {
        val main = chooseCountry("us")
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // For every tab, the list loads, is refreshed, and the pager then jumps to tab 6 or tab 0.
        for (tab in 0..6) {
            pager.setCurrentItem(tab, false)
            loaded(main)
            pull(main)
            // Far enough that the page is dropped before its answer and the spinner's stop arrive.
            pager.setCurrentItem(if (tab < 3) 6 else 0, false)
        }
        pass(1500)

        // With no connection, each tab asks again and the screen is left before the failures arrive.
        server.stop()
        // Each tab now asks again with the server down. The newsList menu item and close then
        // leave the screen before the failures arrive.
        for (tab in 6 downTo 0) pager.setCurrentItem(tab, false)
        shadowOf(main).clickMenuItem(R.id.newsList)
        close(main)
        pass(500)
    }

    @Test
    fun aFailedRequestAsksToCheckTheConnection() {
        server.stop()
        chooseCountry("us")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast())
    }
}
