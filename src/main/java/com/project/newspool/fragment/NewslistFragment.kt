/*
 * Lists news rows saved in the local Room database and filters them by title from the action-bar
 * search view. onActivityCreated opens the database, reads all rows synchronously and binds a
 * NewsListAdapter; onCreateOptionsMenu reopens the database and takes its own snapshot for the
 * search filter. The newsDB field holds the one open instance: each rebuild closes the previous
 * one first, and onDestroy closes the last. Pulling to refresh rereads nothing; it only stops the
 * spinner.
 */
package com.project.newspool.fragment

import android.arch.persistence.room.Room
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.adapter.NewsListAdapter
import com.Jalnevan.newspool.database.NewsDatabase
import com.Jalnevan.newspool.entity.NewsTable

class NewslistFragment : Fragment() {

    /**
     * Null until onActivityCreated or onCreateOptionsMenu builds it; whichever runs later closes
     * the instance the other opened.
     */
    private var newsDB: NewsDatabase? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // allowMainThreadQueries lets the DAO read below run synchronously on the UI thread. An
        // instance built before is closed, as it is replaced.
        newsDB?.close()
        newsDB = Room.databaseBuilder(requireContext(), NewsDatabase::class.java, "NewsDatabase")
                .allowMainThreadQueries().build()
        // The cast throws if newsDB or the DAO yields null; the rows are a snapshot taken now, so
        // rows saved later appear only when this method or a search rebinds the adapter.
        val news = newsDB?.newsDao()?.getNews() as List<NewsTable>
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
            NewsListAdapter(news, requireContext())
        // No network request is made here, so the loading indicator is hidden as soon as the
        // stored rows are bound.
        requireView().findViewById<ProgressBar>(R.id.loadingHud).visibility = View.INVISIBLE

        swipeRefreshLayoutController()
    }

    fun swipeRefreshLayoutController() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorNewslist)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            // With a zero delay the spinner stops on the next message-loop pass, and no rows are
            // reloaded.
            Handler().postDelayed(Runnable {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes whichever instance was built last, so it is not left open once the fragment is
        // destroyed.
        newsDB?.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_news, container, false)
        setHasOptionsMenu(true)
        return v
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val search = menu.findItem(R.id.searchText)
        val searchView = search.actionView as SearchView
        // The search filter reads its own snapshot here, replacing and closing any instance built
        // before.
        newsDB?.close()
        newsDB = Room.databaseBuilder(requireContext(), NewsDatabase::class.java, "NewsDatabase")
                .allowMainThreadQueries().build()
        val news = newsDB?.newsDao()?.getNews() as List<NewsTable>

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val newList = ArrayList<NewsTable>()

                // Keeps rows whose title contains the query with both sides lowercased, so "Covid"
                // matches a row titled "covid update"; an empty query keeps every row.
                for (index in 0..(news.size - 1)) {
                    if (news[index].getTitle()!!.toLowerCase().contains(newText.toLowerCase())) {
                        newList.add(news[index])
                    }
                }

                // Each keystroke binds a new adapter over the filtered copy; the news snapshot is
                // unchanged, so shortening the query widens the result again.
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    NewsListAdapter(newList, requireContext())
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                return false
            }
        })

    }


}
