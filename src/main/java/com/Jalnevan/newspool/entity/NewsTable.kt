/*
 * Room entity for one news row, keyed by a string id, with an image path and a title column. The
 * explicit get and set methods read and write the same public fields that Room maps.
 */
package com.Jalnevan.newspool.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "NewsTable")
class NewsTable {
        @PrimaryKey
          var newsIdd : String = ""
        @ColumnInfo(name = "imageUrl")
        var imageUrl : String = ""
        @ColumnInfo(name = "title")
        var newsTitle : String = ""
        fun getId() : String = newsIdd
        fun getPath() : String = imageUrl
        fun getTitle() : String = newsTitle


        fun setId(id : String){
                newsIdd = id
        }
        fun setPath(path : String){
                imageUrl = path
        }
        fun setTitle(title : String){
                newsTitle = title
        }
        /**
         * Returns this same instance, so changes made through the result change the entity itself.
         */
        fun getTable() : NewsTable = this
}
