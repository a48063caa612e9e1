package com.Jalnevan.newspool.api

import com.Jalnevan.newspool.data.newsData.Response

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The news service's top-headlines endpoint, for a country and optionally one category.
 */
interface NewsApi {
    @GET("top-headlines")
    fun getTopHeadlines(@Query("country") country: String, @Query("apiKey") apiKey: String): Call<Response>

    @GET("top-headlines")
    fun getCategoryNews(
        @Query("country") country: String,
        @Query("category") category: String,
        @Query("apiKey") apiKey: String
    ): Call<Response>
}
