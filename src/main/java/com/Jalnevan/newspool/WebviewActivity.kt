/*
 * Shows one news article in an embedded WebView under a coloured toolbar with an up arrow that
 * closes the screen. onCreate sets up the bar, configures the view and its page-finished callback,
 * then loads the address passed as the news_url_key extra, so the settings are in place before
 * loading starts. A loading indicator stays visible until a page finishes. The toolbar colour
 * comes from the news-list flag or, failing that, from the tab_index extra.
 */
package com.Jalnevan.newspool

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.Jalnevan.newspool.`object`.NewslistObject
import kotlinx.android.synthetic.main.activity_webview.*

class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        toolbar.title = this.getResources().getString(R.string.app_name)
        setSupportActionBar(toolbar)

        createBackbutton()
        setWebView()
        setWebUrl()
        setTabColors()
    }

    fun createBackbutton() {
        // An empty title leaves only the up arrow in the bar.
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    // Up simply finishes, returning to the screen beneath.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun setWebUrl(){
        val webUrl = intent.getStringExtra("news_url_key")
        webView.loadUrl(webUrl)
        webView.setVisibility(View.VISIBLE)
    }

    fun setWebView(){
        webView.settings.javaScriptEnabled = true

        webView.settings.pluginState = WebSettings.PluginState.ON
        // Pages may open windows from script. With no chrome client to create new windows, a link
        // or script that asks for one opens the page in this view.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(false)
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.allowFileAccess = false

        webView.webViewClient = object : WebViewClient() {
            // Runs whenever a page finishes loading, including later pages reached through links,
            // and hides the loading indicator each time.
            override fun onPageFinished(view: WebView, url: String) {
                setProgressBarIndeterminateVisibility(false)
                loadingHud.visibility = View.INVISIBLE
                super.onPageFinished(view, url)
            }
        }
    }

    fun setTabColors(){
        // News-list mode overrides the index. Otherwise tab_index defaults to 0, so a missing
        // extra gives blue and 3 gives orange. A value outside 0 to 6 matches no branch and leaves
        // the layout's own toolbar colour.
        if(NewslistObject.isNewslistOpen)
        {
            toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorNewslist))
        }else {
            if (intent.getIntExtra("tab_index",0) == 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorBlue))
            } else if (intent.getIntExtra("tab_index",0) == 1) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorGreen))
            } else if (intent.getIntExtra("tab_index",0) == 2) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorYellow))
            } else if (intent.getIntExtra("tab_index",0) == 3) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorOrange))
            } else if (intent.getIntExtra("tab_index",0) == 4) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorPurple))
            } else if (intent.getIntExtra("tab_index",0) == 5) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorRed))
            } else if (intent.getIntExtra("tab_index",0) == 6) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this@WebviewActivity, R.color.colorPink))
            }
        }
    }
}
