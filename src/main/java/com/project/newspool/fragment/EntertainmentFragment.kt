/*
 * Shows entertainment headlines for the country code saved in default shared preferences, using a
 * NewsApi request and a RecyclerView. onActivityCreated clears the data list, queues the request
 * with this fragment as its Callback, and attaches a NewsAdapter built on that same list.
 * onResponse then refills the list and notifies the adapter. Pull-to-refresh repeats these steps,
 * and the search field swaps in an adapter over the matching titles.
 */
package com.project.newspool.fragment

import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.adapter.NewsAdapter
import com.Jalnevan.newspool.api.NewsApi
import com.Jalnevan.newspool.api.NewsApiService
import com.Jalnevan.newspool.data.newsData.ArticlesItem
import com.Jalnevan.newspool.data.newsData.Response

import kotlinx.android.synthetic.main.fragment_news.view.*

import retrofit2.Call
import retrofit2.Callback

class EntertainmentFragment : Fragment(), Callback<Response> {

    private val data = ArrayList<ArticlesItem>()
    private var newsData: NewsApi = NewsApiService.create()
    private var isLoading = false
    private var countryId = ""
    private var category = "entertainment"
    private var api_Key = NewsApiService.apiKey

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        setHasOptionsMenu(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If no country code has been saved, the request is sent with an empty string.
        countryId = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode", "")
        data.clear()
        // The call runs in the background, so the adapter set below is attached before any
        // articles arrive.
        newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)
        view!!.recyclerview.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps this data list, so onResponse only needs to refill it and notify.
        view!!.recyclerview.adapter = NewsAdapter(data, requireContext())
        swipeRefreshLayoutController()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.searchText)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val filteredList = ArrayList<ArticlesItem>()
                // The filter runs on the full article list each time, so deleting characters
                // brings back titles that were hidden. With an empty query every title matches.
                for (i in 0..data.size - 1) {
                    // The match ignores case: typing "oscar" keeps a title such as "Oscars Night".
                    if (data[i].title!!.toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(data[i])
                    }
                }
                view!!.recyclerview.adapter = NewsAdapter(filteredList, requireContext())
                view!!.recyclerview.adapter?.notifyDataSetChanged()
                return false
            }
        })
    }

    fun swipeRefreshLayoutController() {
        // setup spinning colour
        view!!.swipeContainer.setColorSchemeResources(R.color.colorPink)

        // setup the refresh listener
        view!!.swipeContainer.setOnRefreshListener {
            // The list stays empty until onResponse fills it with the new headlines.
            data.clear()
            newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)
            view!!.recyclerview.layoutManager = LinearLayoutManager(activity)
            view!!.recyclerview.adapter = NewsAdapter(data, requireContext())
            // The spinner stops after 1000 ms, whether or not a response has arrived.
            Handler().postDelayed(
                object : Runnable { override fun run() { view?.swipeContainer?.isRefreshing = false } }, 1000)
        }
    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        Log.d("MyApp", response.body().toString())
        isLoading = false
        // This local shadows the retrofit response parameter, so from here on response is the
        // parsed body.
        val response = response.body()
        if (response != null) {
            // An earlier request may answer as well, so the list is replaced, not added to.
            data.clear()
            data.addAll(response.articles)
            // The fragment's view may already be gone when the answer comes back, so the list is
            // not touched through it then.
            if(view?.recyclerview != null) {
                view!!.recyclerview.adapter?.notifyDataSetChanged()
                // hide loading after news has been fetched
                view!!.loadingHud.visibility = View.INVISIBLE
            }
        }
    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it, "Please Check Internet Connection", Toast.LENGTH_LONG)
            .show() }
    }
}
