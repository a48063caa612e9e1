/*
 * Binds NewsTable rows to the same news_item views and holder type as NewsAdapter, reading the
 * title, id and image path through the entity's getters.
 */
package com.Jalnevan.newspool.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.Jalnevan.newspool.DetailsActivity
import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.entity.NewsTable
import com.squareup.picasso.Picasso

/**
 * The watch list's rows, laid out as NewsAdapter's; a tap opens the stored article's details.
 */
class NewsListAdapter(val list: List<NewsTable>, val context: Context) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsAdapter.ViewHolder {
        return NewsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: NewsAdapter.ViewHolder, position: Int) {
        val news = list[position]
        holder.title.text = news.getTitle()
        // Picasso loads the stored path, and the same path goes out as the NewsPoster extra.
        Picasso.get().load(news.getPath()).into(holder.image)
        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailsActivity::class.java)
            // The row's id travels as the NewsUrl extra. Only three extras are set here, with no
            // TabIndex like the one NewsAdapter's rows send.
            intent.putExtra("NewsUrl", news.getId())
            intent.putExtra("NewsPoster", news.getPath())
            intent.putExtra("NewsTitle", news.getTitle())
            context.startActivity(intent)
        }
    }
}
