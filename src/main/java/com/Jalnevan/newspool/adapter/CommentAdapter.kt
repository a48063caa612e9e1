/*
 * Binds each CommentModel of the given list to a comment_item row, putting its comment and date
 * text in two TextViews; the list is held as given, and its size is the row count.
 */
package com.Jalnevan.newspool.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.model.CommentModel

/**
 * A row per comment, with the date it was written.
 */
class CommentAdapter(val list: List<CommentModel>, val context: Context) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    /**
     * Reads the item at position afresh for both fields, so a reused holder always shows the row
     * it is now bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.comment.text = list[position].comment
        holder.date.text = list[position].date
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val comment: TextView = view.findViewById(R.id.commentText)
        val date: TextView = view.findViewById(R.id.commentDate)
    }
}
