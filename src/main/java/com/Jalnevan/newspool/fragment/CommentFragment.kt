/*
 * Shows the comments from the "comments" node of the Firebase Realtime Database whose newsId
 * equals DetailsTabObject.newsUrl, and lets the user filter them by text. onActivityCreated points
 * the shared FirebaseDbObject.ref at that node and attaches a value listener. Each delivery
 * refills commentlist with every comment, copies the matching ones into newCommentsList and binds
 * a fresh CommentAdapter to the RecyclerView. The search box filters newCommentsList, so it only
 * ever sees the latest delivery. onDestroyView detaches the listener so that deliveries stop once
 * the view is gone.
 */
package com.Jalnevan.newspool.fragment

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
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.adapter.CommentAdapter
import com.Jalnevan.newspool.model.CommentModel
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.Jalnevan.newspool.`object`.FirebaseDbObject
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class CommentFragment : Fragment() {

    /**
     * Holds every comment of the latest snapshot, for all articles; it is created in
     * onActivityCreated before the listener is attached, so onDataChange can always clear it.
     */
    lateinit var commentlist: MutableList<CommentModel>
    /**
     * The current article's comments; the adapter is given this same list object, and the search
     * filters from it without changing it.
     */
    var newCommentsList = ArrayList<CommentModel>()
    /**
     * Kept so that onDestroyView removes exactly this listener; it stays null until
     * getCommentsFromCloud runs.
     */
    var commentsListener: ValueEventListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        commentlist = ArrayList()

        val db = FirebaseDatabase.getInstance()
        // ref is a shared field that getCommentsFromCloud and onDestroyView both read, so it has
        // to be set before either of them runs.
        FirebaseDbObject.ref = db.getReference("comments")
        getCommentsFromCloud()


    }

    fun getCommentsFromCloud() {
        // The listener fires once with the current data and again on every later change, until
        // onDestroyView removes it. Each delivery carries the whole node, so both lists start afresh.
        commentsListener = FirebaseDbObject.ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                commentlist.clear()
                newCommentsList.clear()
                if(dataSnapshot.exists()) {
                    for (snap in dataSnapshot.children) {
                        // getValue maps the child's fields onto a CommentModel; a null result
                        // makes the `!!` throw inside the callback.
                        val list = snap.getValue<CommentModel>(CommentModel::class.java)
                        commentlist.add(list!!)
                        // The filter and adapter rebuild run once per child, not once per
                        // snapshot. With 3 children, commentlist is scanned and a new adapter is
                        // set 3 times.
                        // The listener outlives the screen: once its view is destroyed, nothing is bound.
                        if (view?.findViewById<RecyclerView>(R.id.recyclerview) != null) {
                            // keep only the comments that belong to the current article
                            for (i in 0..commentlist.size-1) {
                                // For example, with newsUrl "a" and children whose newsId values
                                // are "a", "b", "a", two comments are kept.
                                if (commentlist[i].newsId == DetailsTabObject.newsUrl) {
                                    // The inner loop rescans all of commentlist on every child,
                                    // and newCommentsList is not cleared between passes, so
                                    // without this check the entries found earlier would be added
                                    // again.
                                    if (!newCommentsList.contains(commentlist[i])) {
                                        newCommentsList.add(commentlist[i])
                                    }
                                }

                            }
                            view!!.findViewById<RecyclerView>(R.id.recyclerview)
                                    .layoutManager = LinearLayoutManager(getActivity())
                            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                CommentAdapter(newCommentsList, requireContext())
                            // The loading indicator is hidden as soon as the first child is
                            // processed, even if no comment matches; if the snapshot does not
                            // exist, it stays visible.
                            view!!.findViewById<ProgressBar>(R.id.loadingHud).visibility =
                                View.INVISIBLE
                            // The refresh listener is registered again on every pass, and each
                            // time it replaces the previous one.
                            swipeRefreshLayoutController()
                        }
                    }
                }

            }
            // A cancelled read leaves the list and the loading indicator as they are.
            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    /**
     * Refreshing does not reload anything, because the value listener already pushes every change;
     * the swipe only shows the indicator and then clears it.
     */
    fun swipeRefreshLayoutController() {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                    .setColorSchemeResources(R.color.colorBlack)
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(
                    object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A delay of 0 still posts to the current thread's looper, so the flag is
                    // cleared after onRefresh returns.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                        }

                    }, 0)
                }

            })

        }

    override fun onDestroyView() {
        super.onDestroyView()
        // onActivityCreated adds a new listener when the view is created again.
        commentsListener?.let { FirebaseDbObject.ref.removeEventListener(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment_news layout supplies the recyclerview, loadingHud and swipeContainer ids
        // that the rest of the class looks up; HeadlinesFragment uses the same layout.
        val view = inflater?.inflate(R.layout.fragment_news, container, false)
        // Without this call, onCreateOptionsMenu is never called and the search box does not
        // appear.
        setHasOptionsMenu(true)
        return view

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val item: MenuItem = menu!!.findItem(R.id.searchText)
        // The searchText item's action view must be a SearchView, or this cast throws.
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // The match is a case-insensitive substring, so an empty query matches every comment
            // of the current article.
            override fun onQueryTextChange(newText: String): Boolean {
                val filteredList = ArrayList<CommentModel>()
                for (i in 0..newCommentsList.size-1) {
                    if (newCommentsList[i].comment.toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(newCommentsList[i])
                    }
                }

                // A separate adapter over filteredList leaves newCommentsList intact, so clearing
                // the query shows every comment again; the next onDataChange replaces this adapter
                // with an unfiltered one.
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    CommentAdapter(
                        filteredList,
                        requireContext()
                    )
                view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                return false
            }
        })
    }

}
