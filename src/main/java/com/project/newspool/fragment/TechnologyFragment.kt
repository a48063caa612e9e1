/*
 * Shows technology headlines for the saved country in a swipe-to-refresh list with title search.
 * onActivityCreated reads the country code, clears the shared data list, queues a category request
 * with this fragment as the Retrofit callback and binds an adapter over data. onResponse refills
 * data and notifies whatever adapter the list holds, while onFailure logs and shows a toast.
 * Search and refresh each build a new adapter, so the list shows a filtered copy until the next
 * refresh rebinds it to data.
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
import com.Jalnevan.newspool.api.NewsApiService
import com.Jalnevan.newspool.data.newsData.ArticlesItem
import com.Jalnevan.newspool.data.newsData.Response

import retrofit2.Call
import retrofit2.Callback

class TechnologyFragment : Fragment(), Callback<Response> {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news,container,false)
        // The search menu is only created if the fragment asks for options-menu callbacks here.
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.searchText)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                val tempList = ArrayList<ArticlesItem>()
                // On an empty data list the range 0..-1 is empty, so no results are shown.
                for (i in 0..data.size-1){
                    // Matching ignores case and is a plain substring test, so an empty query
                    // matches every title, for example "ai" matches "Open AI Lab".
                    if(data[i].title!!.toLowerCase().contains(newText.toLowerCase())){
                        tempList.add(data[i])
                    }
                    if(i==data.size-1){
                        break
                    }
                }
                // Binding a fresh adapter over tempList replaces the one over data. Later
                // responses then notify this filtered adapter.
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(tempList,requireContext())
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                return false
            }
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    /**
     * Filled by onResponse and read by the search filter. The adapters built in onActivityCreated
     * and on refresh are given this same list.
     */
    internal val data = ArrayList<ArticlesItem>()
    internal var newsData = NewsApiService.create()
    internal var countryId = ""
    internal var category = "technology"
    internal var api_Key = NewsApiService.apiKey
    private var isLoading = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no saved "countryCode" the request is sent with an empty country.
        countryId  = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode", "")
        data.clear()
        // Retrofit delivers the answer later on the main thread, so the adapter set just below is
        // already bound when onResponse runs.
        newsData.getCategoryNews(countryId,category,api_Key).enqueue(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data,requireContext())
        swipeRefreshLayoutController()
    }

    fun swipeRefreshLayoutController(){
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorPurple)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            // The list stays empty until onResponse fills it with the new headlines.
            data.clear()
            newsData.getCategoryNews(countryId,category,api_Key).enqueue(this)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data,requireContext())
            // Hide the refresh indicator after one second
            Handler().postDelayed({
                // By the time this runs the view may be gone, hence the safe calls.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
            }, 1000)
        }
    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it,"Please Check Internet Connection",Toast.LENGTH_LONG).show() }

    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        Log.d("MyApp", response.body().toString())
        isLoading = false
        val newsResponse = response.body()
        if(newsResponse != null){
            // An earlier request may answer as well, so the list is replaced, not added to.
            data.clear()
            newsResponse.articles.let { it1 -> data.addAll(it1) }
            // The answer can arrive after the view is destroyed, so the list is only touched while
            // it still exists.
            if (view?.findViewById<RecyclerView>(R.id.recyclerview) != null) {
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                // The progress bar is hidden only after a non-null body. After a failure or an
                // empty body it stays visible.
                view!!.findViewById<ProgressBar>(R.id.loadingHud).visibility = View.INVISIBLE
            }
        }
    }



}
