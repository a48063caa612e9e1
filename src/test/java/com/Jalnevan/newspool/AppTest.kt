package com.Jalnevan.newspool

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.widget.ExpandableListView

import com.Jalnevan.newspool.adapter.NewsAdapter
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.Jalnevan.newspool.`object`.NewslistObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubs.newsapi.NewsServer
import java.io.File
import java.time.Duration

/**
 * Runs the app from its launcher as Launcher does, against the stand-in news server, and follows it
 * from screen to screen through the intents that it starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: NewsServer

    /** The articles that the stand-in serves. */
    open val articles = File("stubs/newsapi/sample/articles.json")

    @Before
    fun startHost() {
        // Each test is a new run of the app, whose objects start afresh.
        NewslistObject.isNewslistOpen = false
        DetailsTabObject.isCommentsOpen = false
        DetailsTabObject.tabIndex = 0
        server = Launcher.startHost(articles)
    }

    @After
    fun stopHost() = server.stop()

    fun startApp(): Activity = launch(Launcher.launcherIntent())

    private val screens = HashMap<Activity, ActivityController<Activity>>()

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup()
        screens[screen.get()] = screen
        idle()
        return screen.get()
    }

    /** Android destroys a screen once it has finished. */
    fun close(activity: Activity) {
        check(activity.isFinishing)
        screens.getValue(activity).pause().stop().destroy()
        idle()
    }

    /** The screen that [from] opened last. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T = launch(shadowOf(from).nextStartedActivity) as T

    fun chooseCountry(code: String, chooser: Activity = startApp()): MainActivity {
        val list = chooser.findViewById<ExpandableListView>(R.id.expandableListView)
        list.expandGroup(0)
        val child = (0 until list.expandableListAdapter.getChildrenCount(0))
            .first { (list.expandableListAdapter.getChild(0, it) as String).startsWith("$code ") }
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0)
        return next(chooser)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the app's background work (network, Picasso's batches) reach the main thread, as time goes by. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** The list of the tab on screen. */
    fun list(activity: MainActivity): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val page = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem)
        return page.view!!.findViewById(R.id.recyclerview)
    }

    /** The titles in the list of the news tab on screen. */
    fun titles(main: MainActivity): List<String> = (list(main).adapter as NewsAdapter).list.map { it.title }

    /** Taps row [position] of the list on screen and returns the screen that it opens. */
    fun <T : Activity> tapRow(main: MainActivity, position: Int): T {
        val list = list(main)
        val row = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(row, position)
        row.itemView.performClick()
        return next(main)
    }

    /** Waits for the news tab on screen to show [title], and taps it. */
    fun openArticle(main: MainActivity, title: String): DetailsActivity {
        waitFor { titles(main).contains(title) }
        return tapRow(main, titles(main).indexOf(title))
    }

    fun search(activity: Activity, query: String) {
        idle()
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.searchText)
        (item.actionView as SearchView).setQuery(query, false)
    }

    fun barColour(activity: Activity): Int = (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color

    fun colour(activity: Activity, id: Int): Int = ContextCompat.getColor(activity, id)
}
