/*
 * Hosts the main screen: a toolbar plus a swipeable tab strip whose pages and colours depend on
 * two shared flags, NewslistObject.isNewslistOpen and DetailsTabObject.isCommentsOpen. onCreate
 * reads those flags to pick the toolbar colour and to fill the pager with one comments page, seven
 * category pages or one news-list page. It also shows an up arrow when comments are open. Menu
 * choices switch modes by setting the flags, finishing this activity and starting it again, so the
 * next onCreate rebuilds everything. Selecting a tab records its position and recolours the
 * toolbar and tabs.
 */
package com.Jalnevan.newspool

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.Jalnevan.newspool.fragment.BusinessFragment
import com.Jalnevan.newspool.fragment.CommentFragment
import com.Jalnevan.newspool.fragment.HeadlinesFragment
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.Jalnevan.newspool.`object`.NewslistObject
import com.project.newspool.fragment.EntertainmentFragment
import com.project.newspool.fragment.HealthFragment
import com.project.newspool.fragment.NewslistFragment
import com.project.newspool.fragment.ScienceFragment
import com.project.newspool.fragment.SportsFragment
import com.project.newspool.fragment.TechnologyFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Opened in onCreate; the countryList menu handler dereferences it with !!, so that handler
    // relies on onCreate having run first.
    var preferences: SharedPreferences? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferences = this.getSharedPreferences("com.Jalnevan.newspool", Context.MODE_PRIVATE);

        // Sets the starting colour before any tab listener exists: blue matches the first category
        // tab, and the news-list colour is used in news-list mode.
        setInitialTabColors()
        toolbar.title = this.getResources().getString(R.string.app_name)
        setSupportActionBar(toolbar)

        val viewPager = findViewById(R.id.viewpager) as ViewPager
        setupViewPager(viewPager)

        val tabLayout = findViewById(R.id.tabs) as TabLayout
        // Tabs are built from the adapter's page titles, so the pager must already have its
        // adapter at this point.
        tabLayout.setupWithViewPager(viewpager)

        if(DetailsTabObject.isCommentsOpen) {
            createBackbutton()
        }
        setTabColors()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Each branch calls finish() first, but the method keeps running, so the flag changes and
        // startActivity still take effect. Restarting with this activity's own intent makes
        // onCreate rebuild the tabs for the new mode.
        if (item!= null && item.getItemId() === R.id.newsList) {
            finish();
            NewslistObject.isNewslistOpen = true;
            DetailsTabObject.isCommentsOpen = false
            startActivity(intent)
            Toast.makeText(applicationContext,"Welcome to News List",Toast.LENGTH_LONG).show()
        }else if (item!= null && item.getItemId() === R.id.home) {
            finish();
            NewslistObject.isNewslistOpen = false;
            DetailsTabObject.isCommentsOpen = false
            startActivity(intent)
        }else if (item!= null && item.getItemId() === R.id.countryList){
            finish();
            val intent = Intent(applicationContext, CountryActivity::class.java)
            NewslistObject.isNewslistOpen = false;
            DetailsTabObject.isCommentsOpen = false;
            // Stores firstRun as true in the same preferences file before CountryActivity is
            // opened.
            preferences!!.edit().putBoolean("firstRun",true).apply();
            startActivity(intent)
        }
        // The base call still runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Wraps the whole newsList title, from 0 to s.length, in a white foreground span so the
        // item text is drawn white; with no such item the menu is left as it is.
        var item = menu?.findItem(R.id.newsList)
        if(item != null){
            var s = SpannableString(item?.title)
            s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0);
            item.setTitle(s);
        }
        return super.onPrepareOptionsMenu(menu)
    }

    fun createBackbutton() {
        supportActionBar!!.title = "NewsPool"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    // Up arrow from comments mode: the flag is cleared before finishing so a later MainActivity
    // start shows the normal tabs, and returning true marks the navigation as handled.
    override fun onSupportNavigateUp(): Boolean {
        DetailsTabObject.isCommentsOpen = false
        finish()
        return true
    }

    fun setInitialTabColors(){
        if(!NewslistObject.isNewslistOpen){
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlue))
            tabs.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlue))
        }else if (NewslistObject.isNewslistOpen){
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorNewslist))
            tabs.setBackgroundColor(ContextCompat.getColor(this, R.color.colorNewslist))
        }
    }

    // Modes are checked in order, so comments mode wins even when isNewslistOpen is also true.
    // Single-page modes switch to fixed tab mode, while the seven-page mode keeps the layout's own
    // mode. Page order here is what positions 0 to 6 mean in setTabColors.
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        if(DetailsTabObject.isCommentsOpen){
            tabs.setTabMode(TabLayout.MODE_FIXED)
            adapter.addFragment(CommentFragment(), "Comments")
        }else if(!NewslistObject.isNewslistOpen){
            adapter.addFragment(HeadlinesFragment(), "General")
            adapter.addFragment(BusinessFragment(), "Business")
            adapter.addFragment(SportsFragment(), "Sports")
            adapter.addFragment(ScienceFragment(), "Science")
            adapter.addFragment(TechnologyFragment(), "Technology")
            adapter.addFragment(HealthFragment(), "Health")
            adapter.addFragment(EntertainmentFragment(), "Entertainment")
        }else if(NewslistObject.isNewslistOpen){
            tabs.setTabMode(TabLayout.MODE_FIXED)
            adapter.addFragment(NewslistFragment(), "My List")
        }

        // The adapter is assigned only after all pages are added, since it sends no change
        // notification of its own.
        viewPager.adapter = adapter
    }

    private fun setTabColors(){
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Recorded in every mode, including comments and news list, where only position 0
                // exists.
                DetailsTabObject.tabIndex = tab.position
                if(!NewslistObject.isNewslistOpen)
                {
                    // Position picks the colour: 0 blue, 1 green, 2 yellow, 3 orange, 4 purple, 5
                    // red, and anything else pink, which in practice means 6 for Entertainment.
                    if(tab.position==0) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorBlue))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorBlue))
                    }else if (tab.position==1){
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorGreen))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorGreen))
                    }else if (tab.position==2){
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorYellow))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorYellow))
                    }else if (tab.position==3){
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorOrange))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorOrange))
                    }else if (tab.position==4){
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorPurple))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorPurple))
                    }else if (tab.position==5){
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorRed))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorRed))
                    } else{
                        toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorPink))
                        tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorPink))
                    }
                }else if(NewslistObject.isNewslistOpen){
                    toolbar.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorNewslist))
                    tabs.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorNewslist))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    // Keeps two parallel lists that addFragment holds at the same length, so index n gives both
    // the nth fragment and its tab title; getCount follows the fragment list.
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
    }
}
