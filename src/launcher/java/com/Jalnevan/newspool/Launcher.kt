package com.Jalnevan.newspool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.newsapi.NewsServer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric, the Android host here, and prints what its first screen shows.
 * It does the host's part and no more: the stand-in news server of stubs/ serves the sample articles
 * and the app's settings point at it; Picasso's provider is installed, as Android would from the
 * manifest; then the manifest's launcher activity starts.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val server = startHost(File("stubs/newsapi/sample/articles.json"))
        val intent = launcherIntent()
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${launcher.simpleName}")
        show(activity.window.decorView)
        server.stop()
    }

    /** Prints the texts on screen, and the groups of an expandable list with their entries. */
    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is ExpandableListView -> {
                val list = view.expandableListAdapter
                for (group in 0 until list.groupCount) {
                    println(list.getGroup(group))
                    for (child in 0 until list.getChildrenCount(group)) println("    " + list.getChild(group, child))
                }
            }
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }

    companion object {
        /** Starts the stand-in news server on [articles], points the app's settings at it, and installs Picasso's provider. */
        fun startHost(articles: File): NewsServer {
            val server = NewsServer(articles).start()
            System.setProperty("newspool.newsApiUrl", server.baseUrl)
            // The stand-in takes any key; the real service wants the user's own.
            System.setProperty("newspool.newsApiKey", "stand-in")
            Robolectric.setupContentProvider(PicassoProvider::class.java, "com.Jalnevan.newspool.com.squareup.picasso")
            return server
        }

        /** The manifest's launcher activity. */
        fun launcherIntent(): Intent {
            val context = RuntimeEnvironment.getApplication()
            return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
