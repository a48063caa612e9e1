/*
 * Shares one database reference; reading ref before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.Jalnevan.newspool.`object`

import com.google.firebase.database.DatabaseReference

object FirebaseDbObject {
    lateinit var ref: DatabaseReference
}
