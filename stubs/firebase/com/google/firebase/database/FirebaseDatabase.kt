/*
 * Stand-in for Firebase's Realtime Database client (com.google.firebase:firebase-database, which is
 * not served here), with only the members that the app calls. It keeps the values in the running
 * app as a JSON tree, gives each pushed child a new key that sorts by time, and calls value
 * listeners with their node's snapshot on the main thread: when they are added and after each
 * change at, above or below their node, until they are removed.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class FirebaseDatabase private constructor() {
    private val root = JsonObject()
    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()
    private var pushCount = 0

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, split(path))

    internal fun newKey(): String = String.format("-%013d%06d", System.currentTimeMillis(), ++pushCount)

    internal fun write(path: List<String>, value: Any?) {
        var node = root
        for (name in path.dropLast(1)) {
            node = node.get(name) as? JsonObject ?: JsonObject().also { node.add(name, it) }
        }
        val element = gson.toJsonTree(value)
        if (element.isJsonNull) node.remove(path.last()) else node.add(path.last(), element)
        for ((listened, listener) in listeners) {
            if (listened.take(path.size) == path || path.take(listened.size) == listened) deliver(listened, listener)
        }
    }

    internal fun listen(path: List<String>, listener: ValueEventListener) {
        listeners.add(path to listener)
        deliver(path, listener)
    }

    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        listeners.remove(path to listener)
    }

    private fun deliver(path: List<String>, listener: ValueEventListener) {
        val value = path.fold(root as JsonElement?) { node, name -> (node as? JsonObject)?.get(name) }
        val snapshot = DataSnapshot(value?.deepCopy())
        Handler(Looper.getMainLooper()).post { listener.onDataChange(snapshot) }
    }

    companion object {
        internal val gson = Gson()
        private val database by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = database

        internal fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + FirebaseDatabase.split(pathString))

    fun push(): DatabaseReference = child(database.newKey())

    fun setValue(value: Any?): Task<Void> {
        database.write(path, value)
        return Tasks.forResult(null)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.unlisten(path, listener)
}

class DataSnapshot internal constructor(private val value: JsonElement?) {
    fun exists(): Boolean = value != null && !value.isJsonNull

    val children: Iterable<DataSnapshot>
        get() = (value as? JsonObject)?.entrySet()?.map { DataSnapshot(it.value) } ?: emptyList()

    fun <T> getValue(valueType: Class<T>): T? = if (exists()) FirebaseDatabase.gson.fromJson(value, valueType) else null
}

class DatabaseError

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
