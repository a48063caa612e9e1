package com.Jalnevan.newspool

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.Jalnevan.newspool.model.CountryModel
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.Jalnevan.newspool.`object`.NewslistObject

import kotlinx.android.synthetic.main.activity_country.*

/**
 * Activity that shows the list of countries
 */

class CountryActivity : AppCompatActivity() {

    var preferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country)
        // Opened here because onResume always runs after onCreate and dereferences this with !!.
        this.preferences = this.getSharedPreferences("com.Jalnevan.newspool", Context.MODE_PRIVATE)

        //Template for Toolbar
        toolbar.title=resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)

        CountryModel(this, expandableListView, loadingHud).createCountries()

    }

    /***
     * This is called when the UI is visible/when the UI appears
     */
    override fun onResume() {
        super.onResume()

        // "firstRun" reads as true while the key is absent, so only the first resume after install
        // builds the country list. Every later resume opens MainActivity instead, and this screen
        // closes, so that going back from MainActivity leaves the app rather than coming here.
        if(this.preferences!!.getBoolean("firstRun",true)){
            CountryModel(this, expandableListView, loadingHud).createCountries()
            // Cleared right after building, so the flag is written once. apply() saves in the
            // background without blocking the UI thread.
            this.preferences!!.edit().putBoolean("firstRun",false).apply()
        }
        else{
            startActivity(Intent(this.applicationContext,MainActivity::class.java))
            finish()
        }
    }

    /***
     * Handles the toolbar menu selections and restarts this activity
     * @param item: the selected menu item
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item!=null){
            if (item.itemId == R.id.newsList) {
                finish()
                NewslistObject.isNewslistOpen = true
                DetailsTabObject.isCommentsOpen=false
                // Relaunches with the intent that started this activity. The shared flags are set
                // first, so they already hold their new values when it starts.
                startActivity(intent)
                Toast.makeText(applicationContext,"Welcome to News List",Toast.LENGTH_LONG).show()
            } else if (item.itemId == R.id.home) {
                finish()
                NewslistObject.isNewslistOpen = false
                DetailsTabObject.isCommentsOpen=false
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val  menuItem = menu?.findItem(R.id.newsList)
        if (menuItem != null) {
            val wordToSpan: SpannableString = SpannableString(menuItem.title)
            // The span runs from 0 to the title's length, so the whole title turns white.
            wordToSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, wordToSpan.length, 0)
            menuItem.title = wordToSpan
        }

        return super.onPrepareOptionsMenu(menu)
    }

}
