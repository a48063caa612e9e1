package com.Jalnevan.newspool.data.newsData

/**
 * The body of the news service's answer.
 */
data class Response(val articles: List<ArticlesItem> = emptyList())
