/*
 * Room access to NewsTable: all rows at once, an insert, and a delete that Room matches on the
 * row's primary key.
 */
package com.Jalnevan.newspool.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.Jalnevan.newspool.entity.NewsTable

/**
 * The watch list's rows, keyed by the article's url.
 */
@Dao
interface NewsDao {
    @Query("SELECT * FROM NewsTable")
    fun getNews(): List<NewsTable>

    @Insert
    fun addNews(news: NewsTable)

    @Delete
    fun deleteNews(news: NewsTable)
}
