/*
 * Loads the top headlines for the country code saved in the default shared preferences through the
 * Retrofit NewsApi, and lists them with title search and pull-to-refresh. The fragment is its own
 * Callback. onActivityCreated and the refresh handler both enqueue getTopHeadlines with countryId
 * and api_Key, then bind a NewsAdapter over the shared data list. onResponse replaces data's
 * contents and notifies whichever adapter is currently set. The search builds a separate filtered
 * list and adapter and leaves data intact, while failures are logged and shown as a toast.
 */
package com.Jalnevan.newspool.fragment

import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.adapter.NewsAdapter
import com.Jalnevan.newspool.api.NewsApi
import com.Jalnevan.newspool.api.NewsApiService
import com.Jalnevan.newspool.data.newsData.ArticlesItem
import com.Jalnevan.newspool.data.newsData.Response

import retrofit2.Call
import retrofit2.Callback

class HeadlinesFragment : Fragment(), Callback<Response> {
    /**
     * The single list that the adapters built in onActivityCreated and onRefresh wrap; onResponse
     * refills it in place.
     */
    internal val data = ArrayList<ArticlesItem>()
    internal var newsData: NewsApi
    internal var countryId = ""
    internal var api_Key: String = ""
    private var isLoading: Boolean = false


    /**
     * Runs at construction, before any lifecycle callback, so newsData and api_Key are ready by
     * the time onActivityCreated enqueues a request.
     */
    init {
        this.newsData = NewsApiService.create()
        this.api_Key = NewsApiService.apiKey
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(context)
        // countryId is read only here; every later refresh reuses it. getString has a nullable
        // type, hence the `!!`.
        countryId = sharedPreference.getString("countryCode", "")!!
        data.clear()
        // enqueue returns at once. The adapter below wraps data itself, so onResponse only has to
        // refill it and notify.
        newsData.getTopHeadlines(this.countryId, this.api_Key).enqueue(this)
        // The view already exists here, because onActivityCreated runs after onCreateView has
        // returned it.
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(getActivity())
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data,requireContext())
        swipeRefreshLayoutController()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater?.inflate(R.layout.fragment_news, container, false)

        setHasOptionsMenu(true)//to add menu
        return view

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val item: MenuItem = menu!!.findItem(R.id.searchText)
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val filteredList = ArrayList<ArticlesItem>()
                for (i in 0..data.size-1) {
                    // The match is a case-insensitive substring, so the query "Cup" matches the
                    // title "World cup final". A null title makes the `!!` throw.
                    if (data[i].title!!.toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(data[i])
                    }
                }
                // Only the displayed adapter changes; data keeps every headline, so a shorter
                // query can widen the results again.
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(
                    filteredList,
                    requireContext()
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                return false
            }
        })
    }

    fun swipeRefreshLayoutController() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorBlue)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The list stays empty until onResponse fills it with the new headlines.
                data.clear()

                // The qualified `this` is required, because a plain `this` would be the
                // OnRefreshListener, which is not a Callback.
                newsData.getTopHeadlines(countryId, api_Key).enqueue(this@HeadlinesFragment)
                view!!.findViewById<RecyclerView>(R.id.recyclerview)
                    .layoutManager =
                    LinearLayoutManager(getActivity())
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    NewsAdapter(data, requireContext())
                // The indicator clears after 1000 ms whether or not the response has arrived; the
                // safe calls cover a view that was destroyed in the meantime.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                            ?.isRefreshing = false
                    }

                }, 1000)
            }

        })

    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it,"Please Check Internet Connection",Toast.LENGTH_LONG).show() }

    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        // On an error response the body is null, so this logs "null".
        Log.d("MyApp", response.body().toString())
        isLoading = false
        val bean = response.body()
        // A non-success response has a null body, in which case the current headlines are kept.
        if (bean != null) {
            // An earlier request may answer as well, so the list is replaced, not added to.
            data.clear()
            // A body without articles makes the `!!` throw.
            data.addAll(bean.articles!!)
            // The response can arrive after the view is gone; data is still updated, but nothing
            // is redrawn.
            if (view?.findViewById<RecyclerView>(R.id.recyclerview) != null) {
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                view!!.findViewById<ProgressBar>(R.id.loadingHud).visibility =
                    View.INVISIBLE
            }
        }
    }
}
