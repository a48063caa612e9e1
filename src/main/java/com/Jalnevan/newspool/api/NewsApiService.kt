package com.Jalnevan.newspool.api

import android.os.Handler
import android.os.Looper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Settings, as system properties: newspool.newsApiUrl, the service's address (the real service's by
 * default), and newspool.newsApiKey, the user's own key for it.
 */
object NewsApiService {
    val apiKey: String
        get() = System.getProperty("newspool.newsApiKey", "")

    fun create(): NewsApi {
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(System.getProperty("newspool.newsApiUrl", "https://newsapi.org/v2/"))
            .addConverterFactory(GsonConverterFactory.create())
            // The fragments touch their views in the callbacks, so they run on the main thread.
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(NewsApi::class.java)
    }
}
