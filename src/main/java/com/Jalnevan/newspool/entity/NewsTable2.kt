/*
 * Room entity shaped like NewsTable but without the image column. It has a string primary key and
 * a title stored in the "title" column, and plain accessor methods wrap both fields.
 */
package com.Jalnevan.newspool.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "NewsTable2")
class NewsTable2 {
        @PrimaryKey
        var newsIdd : String = ""
        @ColumnInfo(name = "title")
        var newsTitle : String = ""
        fun getId() : String = newsIdd
        fun getTitle() : String = newsTitle


        fun setId(id : String){
                newsIdd = id
        }
        fun setTitle(title : String){
                newsTitle = title
        }
        /**
         * Returns this same object, so setters called on the result act on the entity.
         */
        fun getTable() : NewsTable2 = this
}
