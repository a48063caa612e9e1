/*
 * Checks that an article's details screen takes the colour of the tab it was opened from. It also
 * checks that the go button opens the article's url in a WebView screen with a loading bar.
 */
package com.Jalnevan.newspool

import android.support.design.widget.TabLayout
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DetailsTest : AppTest() {

    @Test
    fun anArticleOpensInTheColoursOfItsTab() {
        val main = chooseCountry("us")
        // Tab 1 lists business news, shown in green; the tab index reaches the details screen as
        // the TabIndex extra.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val business = openArticle(main, "Markets Rally As Inflation Cools")
        assertEquals("Markets Rally As Inflation Cools", business.findViewById<TextView>(R.id.newsTitle).text)
        assertEquals(colour(main, R.color.colorGreen), barColour(business))
        assertEquals(colour(main, R.color.colorGreen), business.findViewById<Button>(R.id.goButton).currentTextColor)

        // Back on tab 0, the next article opens in blue, so the colour follows the tab at the time
        // of the tap.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        val general = openArticle(main, "City Council Approves New Transit Plan")
        assertEquals("City Council Approves New Transit Plan", general.findViewById<TextView>(R.id.newsTitle).text)
        assertEquals(colour(main, R.color.colorBlue), barColour(general))
    }

    @Test
    fun theGoButtonOpensTheArticleInTheWebView() {
        val main = chooseCountry("us")
        // Tab 4 carries technology, shown in purple on both the details screen and the web screen.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.select()
        val details = openArticle(main, "New Chip Promises Longer Battery Life")
        details.findViewById<Button>(R.id.goButton).performClick()

        val web = next<WebviewActivity>(details)
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals("https://example.com/us/technology/battery-chip", shadowOf(webView).lastLoadedUrl)
        assertEquals(colour(web, R.color.colorPurple), barColour(web))
        // The loading bar shows until the page reports finished, which the test triggers itself
        // below.
        assertEquals(View.VISIBLE, web.findViewById<ProgressBar>(R.id.loadingHud).visibility)
        // The host's part: the page has loaded.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.INVISIBLE, web.findViewById<ProgressBar>(R.id.loadingHud).visibility)
    }
}
