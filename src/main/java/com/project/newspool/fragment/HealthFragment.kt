/*
 * Shows health headlines for the country code saved in default preferences, fetched through the
 * NewsApi client with this fragment as the Retrofit callback. onActivityCreated and each swipe
 * refresh clear the shared data list, enqueue a category request and bind a NewsAdapter over that
 * same list. onResponse later refills the list in place and notifies whichever adapter is
 * attached. Typing in the search view swaps in an adapter over a filtered copy, while data itself
 * keeps the full result.
 */
package com.project.newspool.fragment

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

/**
 * Implements Callback<Response> itself, so every enqueue here passes this and each result comes
 * back to onResponse or onFailure.
 */
class HealthFragment : Fragment(), Callback<Response> {

    private var isLoading = false
    /**
     * Backing list for the adapter bound in onActivityCreated and on refresh; it is cleared and
     * refilled in place, so that adapter sees new articles after notifyDataSetChanged.
     */
    val data: ArrayList<ArticlesItem> = ArrayList()
    var newsData: NewsApi = NewsApiService.create()
    var countryId = ""
    var category = "health"
    var api_Key = NewsApiService.apiKey


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read once per activity creation, falling back to the given default when no code is
        // stored; every later refresh reuses this value.
        countryId =
            PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode", "")

        data.clear()
        // The request runs asynchronously, so the adapter below is attached before any article
        // arrives.
        newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data, requireContext())
        swipeRefreshLayoutController()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_news, container, false)
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true)
        return v
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)

        val search = menu.findItem(R.id.searchText)
        // The cast requires the searchText item to declare a SearchView as its action view; any
        // other type throws ClassCastException.
        val searchView = search.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every keystroke and keeps articles whose title contains the text,
                // ignoring case; typing "Flu" keeps "New flu vaccine", and an empty query keeps
                // every article since contains("") is true.
                val newList = ArrayList<ArticlesItem>()

                for (index in 0..(data.size - 1)) {
                    if (data[index].title!!.toLowerCase().contains(newText.toLowerCase())) {
                        newList.add(data[index])
                    }
                }

                // data is left untouched, so shortening or clearing the query rebuilds a wider
                // list from it.
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    NewsAdapter(newList, requireContext())
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                // Returning false leaves the SearchView's default handling in place.
                return false
            }
        })
    }

    fun swipeRefreshLayoutController() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorRed)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            // The list stays empty until onResponse fills it with the new headlines.
            data.clear()
            newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)
            requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data, requireContext())
            // The spinner stops after a fixed 1000 ms, whenever the request finishes; view?.
            // avoids a crash if the fragment's view is gone by then.
            Handler().postDelayed(Runnable {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
            }, 1000)
        }
    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it, "Please Check Internet Connection", Toast.LENGTH_LONG).show() }
    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        Log.d("MyApp", response.body().toString())
        isLoading = false

        response.body()?.let {
            // An earlier request may answer as well, so the list is replaced, not added to.
            data.clear()
            data.addAll(it.articles)

            // The callback can arrive after the view is destroyed, when requireView would throw,
            // so the view is checked first.
            if (view?.findViewById<RecyclerView>(R.id.recyclerview) != null) {
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                // Only a successful answer with a body hides the loading indicator; onFailure
                // leaves it visible.
                requireView().findViewById<ProgressBar>(R.id.loadingHud).visibility = View.INVISIBLE
            }
        }
    }
}
