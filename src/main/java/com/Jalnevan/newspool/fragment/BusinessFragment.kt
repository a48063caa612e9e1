/*
 * Shows business headlines for the country code saved in the default shared preferences, fetched
 * through NewsApi and listed in a RecyclerView. The fragment is itself the Retrofit callback.
 * onActivityCreated and the swipe-to-refresh listener clear the shared data list and enqueue a
 * request, then onResponse refills that list and notifies the current adapter. The search menu
 * filters data by title into a separate adapter and leaves data untouched. The setup code reads
 * views through view!!, so it relies on onCreateView having returned the inflated layout first.
 */
package com.Jalnevan.newspool.fragment

import android.os.Bundle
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
import android.os.Handler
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

class BusinessFragment : Fragment(), Callback<Response> {

    /**
     * This is the single list behind the main adapter. onResponse replaces its contents, and the
     * search filter reads from it.
     */
    private val data = java.util.ArrayList<ArticlesItem>()
    var newsData: NewsApi = NewsApiService.create()
    private var isLoading: Boolean = false
    var countryId : String = ""
    var category = "business"
    var api_Key = NewsApiService.apiKey

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Falls back to an empty code when no countryCode preference is stored, and the request is
        // still sent with that code.
        countryId = PreferenceManager .getDefaultSharedPreferences(context).getString("countryCode","")


        data.clear()
        // The call is asynchronous, so the adapter set below shows the cleared list until
        // onResponse fills it.
        newsData.getCategoryNews(countryId,category,api_Key)
                .enqueue(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data,requireContext())
        swipeRefreshLayoutController()


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_news, container, false)
        // Without this call, onCreateOptionsMenu is not invoked and the search item never appears.
        setHasOptionsMenu(true)
        return v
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

            // Keeps items whose title contains the query, ignoring case. For example, typing
            // "Bank" keeps "Central bank cuts rates". An empty query keeps every item. Returning
            // false leaves the default handling to SearchView.
            override fun onQueryTextChange(newText: String): Boolean {
                val filteredList = java.util.ArrayList<ArticlesItem>()
                for (i in 0..data.size - 1) {
                    if (data[i].title!!.toLowerCase().contains(newText.toLowerCase())) {


                        filteredList.add(data[i])
                    }
                }
                // A new adapter over the filtered copy replaces the current one, and data itself
                // is left unchanged.
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(filteredList,requireContext())
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()


                return false
            }
        })
    }

    fun swipeRefreshLayoutController(){
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorGreen)

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            // The list stays empty until onResponse fills it with the new headlines.
            data.clear()

            newsData.getCategoryNews(countryId,category,api_Key)
                    .enqueue(this)
            // Resets the manager and adapter on each refresh so the list is bound again to data,
            // which is now cleared.
            view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = NewsAdapter(data,requireContext())

            // Hide the refresh indicator after a fixed one-second delay
            Handler().postDelayed({
                // The view may be gone by the time this delayed task runs, so safe calls are used
                // here.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
            }, 1000)

        }
    }

    /**
     * Retrofit calls this on network or conversion failures. It logs the message and asks the user
     * to check the connection.
     */
    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it, "Please Check Internet Connection", Toast.LENGTH_LONG).show() }
    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        Log.d("MyApp", response.body().toString())
        isLoading = false
        val body = response.body()

        // A null body, such as from an error status, leaves the list and the progress bar as they
        // were.
        if (body != null) {
            // update your list and inform adapter. An earlier request may answer as well, so the
            // list is replaced, not added to.
            data.clear()
            data.addAll(body.articles)
            // Skips the view updates if the fragment's view was destroyed while the request was
            // running, though data is still refilled.
            if(view?.findViewById<RecyclerView>(R.id.recyclerview) != null){
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                // Hides the progress bar once the first result with a body has been loaded.
                view!!.findViewById<ProgressBar>(R.id.loadingHud).visibility = View.INVISIBLE
            }



        }
    }
}
