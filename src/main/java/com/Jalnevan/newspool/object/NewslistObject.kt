/*
 * Process-wide holder for the open news list's flag, image URL, link, title and optional
 * NewsDatabase.
 */
package com.Jalnevan.newspool.`object`

import com.Jalnevan.newspool.database.NewsDatabase

object NewslistObject {
    var isNewslistOpen = false
    var newslistImageUrl = ""
    var newslistUrl = ""
    var newsDB: NewsDatabase? = null
    var newsListTitle = ""
}
