/*
 * Declares the Room database that holds the NewsTable and NewsTable2 tables at schema version 1.
 * The newsDao method is its single access point, and Room generates the concrete class.
 */
package com.Jalnevan.newspool.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

import com.Jalnevan.newspool.dao.NewsDao
import com.Jalnevan.newspool.entity.NewsTable
import com.Jalnevan.newspool.entity.NewsTable2

@Database(entities = [NewsTable::class, NewsTable2::class],
        version = 1)
abstract class NewsDatabase  : RoomDatabase() {
        abstract fun newsDao() :NewsDao
}
