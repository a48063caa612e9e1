/*
 * Binds ArticlesItem rows to news_item views. The title goes into the text, Picasso loads
 * urlToImage into the image, and a click starts DetailsActivity with the article's url, image,
 * title and a tab index as extras.
 */
package com.Jalnevan.newspool.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.Jalnevan.newspool.DetailsActivity
import com.Jalnevan.newspool.R
import com.Jalnevan.newspool.data.newsData.ArticlesItem
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.squareup.picasso.Picasso

/**
 * A row per article, with its title and image; a tap opens the article's details.
 */
class NewsAdapter(val list: List<ArticlesItem>, val context: Context) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = list[position]
        holder.title.text = article.title
        // Picasso is asked on every bind, so the image arrives asynchronously after the row is
        // shown.
        Picasso.get().load(article.urlToImage).into(holder.image)
        // A new listener is set on every bind and captures this article, so a recycled row opens
        // the article it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailsActivity::class.java)
            intent.putExtra("NewsUrl", article.url)
            intent.putExtra("NewsPoster", article.urlToImage)
            intent.putExtra("NewsTitle", article.title)
            // The tab this list belongs to is the one MainActivity last recorded as selected.
            intent.putExtra("TabIndex", DetailsTabObject.tabIndex)
            context.startActivity(intent)
        }
    }

    /**
     * NewsListAdapter uses this holder too, so both lists depend on newsTitle and newsImage in
     * news_item.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.newsTitle)
        val image: ImageView = view.findViewById(R.id.newsImage)
    }
}
