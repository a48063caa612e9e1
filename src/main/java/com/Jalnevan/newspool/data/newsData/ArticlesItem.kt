package com.Jalnevan.newspool.data.newsData

/**
 * One article of the news service: what a row shows (title, image) and the page it links to.
 */
data class ArticlesItem(val title: String = "", val url: String = "", val urlToImage: String = "")
