/*
 * Shows sports headlines for the country saved under the "countryCode" preference, with a yellow
 * pull-to-refresh indicator and a title search in the options menu. onActivityCreated enqueues the
 * first category request with this fragment as its Retrofit callback and binds the list to the
 * shared data list. onResponse replaces the contents of data and hides the loading bar, and
 * onFailure logs the error and warns with a toast. Pulling down re-sends the same request, and
 * each change of the search text rebuilds the adapter over only the matching titles.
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

class SportsFragment : Fragment(), Callback<Response> {

    /**
     * One API object serves both the first load and each refresh, always with the same category
     * and key.
     */
    var newsData: NewsApi = NewsApiService.create()
    var countryId = ""
    var category = "sports"
    var api_Key = NewsApiService.apiKey
    /**
     * The loaded articles; every search works over this list, and only onResponse puts items into
     * it.
     */
    val data= ArrayList<ArticlesItem>()
    private var isLoading = false

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        // This is what makes the framework call onCreateOptionsMenu, which installs the search
        // view.
        setHasOptionsMenu(true)
        return view
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        countryId = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode", "")


        data.clear()
        // The request is only queued here; because the callback runs later on the main thread, the
        // adapter is always attached before onResponse can notify it.
        newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)

        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter =
            NewsAdapter(
                data,
                requireContext()
            )

        swipeRefreshLayoutController()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu (menu, inflater);
        val menuItem = menu.findItem(R.id.searchText)

        val searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false lets the SearchView handle a submit in its default way, since
                // the list is already filtered on each keystroke.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Show only the loaded articles whose title contains the query text
                val filteredList:MutableList<ArticlesItem> = ArrayList()

                for (s in data.indices) {
                    // Matching is case-insensitive: the query "cup" lowercased stays "cup", and it
                    // is found inside the lowercased title "world cup final".
                    if (data[s].title.toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(data[s])
                    }
                }

                // data is never narrowed; only a fresh adapter over the subset is shown, so
                // clearing the query can restore the full list.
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
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.colorYellow)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener{
            // The list stays empty until onResponse fills it with the new headlines.
            data.clear()
            newsData.getCategoryNews(countryId, category, api_Key).enqueue(this)

            view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter =
                NewsAdapter(
                    data,
                    requireContext()
                )

            // The refresh indicator is switched off after a fixed 1000 ms, not when the answer
            // arrives; view? guards against the view being gone by then.
            Handler().postDelayed(
                {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                },
                1000
            )
        }
    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        Log.e("Fail", t.localizedMessage)
        isLoading = false
        // Once the fragment has left its screen, there is no context to show the toast in.
        context?.let { Toast.makeText(it, "Please Check Internet Connection", Toast.LENGTH_LONG).show() }
    }

    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        Log.d("MyApp", "${response.body()}")
        isLoading = false
        // Without a body, as with an error status, nothing is replaced and the loading bar stays
        // visible.
        response.body()?.let {
            // An earlier request may answer as well, so the list is replaced, not added to.
            data.clear()
            data += it.articles

            // By the time the answer arrives the fragment may have no view, so the list and
            // loading bar are updated only if the list is still present.
            if(view?.findViewById<RecyclerView>(R.id.recyclerview) != null){
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                view!!.findViewById<ProgressBar>(R.id.loadingHud).visibility = View.INVISIBLE
            }
        }

    }
}
