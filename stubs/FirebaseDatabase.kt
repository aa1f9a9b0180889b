// Stand-in for Firebase Realtime Database, a server that can't be had here: a small working
// replacement that keeps one tree in memory for the life of the process, stores what is written
// and reads it back, delivering reads on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.util.TreeMap

class DatabaseError

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class FirebaseDatabase private constructor() {
    internal val root = TreeMap<String, Any>()
    internal var pushed = 0L

    fun getReference(path: String) = DatabaseReference(this, path.split("/").filter { it.isNotEmpty() })

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {
    val key: String? get() = path.lastOrNull()

    /** A child under a new key that sorts after every key pushed before it. */
    fun push() = DatabaseReference(db, path + "-%019d".format(++db.pushed))

    /** Stores the value at this path (an object as the map of its fields); null removes it. */
    fun setValue(value: Any?): Task<Void> {
        @Suppress("UNCHECKED_CAST")
        val node = path.dropLast(1).fold(db.root) { node, name -> node.getOrPut(name) { TreeMap<String, Any>() } as TreeMap<String, Any> }
        val stored = toStored(value)
        if (stored == null) node.remove(path.last()) else node[path.last()] = stored
        return Tasks.forResult(null)
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onDataChange(DataSnapshot(key, path.fold(db.root as Any?) { node, name -> (node as? Map<*, *>)?.get(name) }))
        }
    }

    private fun toStored(value: Any?): Any? = when (value) {
        null, is String, is Number, is Boolean -> value
        else -> TreeMap<String, Any>().apply { for (f in fields(value.javaClass)) toStored(f.get(value))?.let { put(f.name, it) } }
    }
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    /** A new instance of the class (through its no-argument constructor) filled from the stored fields it has. */
    fun <T> getValue(type: Class<T>): T? {
        if (value !is Map<*, *>) return type.cast(value)
        val result = type.getDeclaredConstructor().newInstance()
        for (field in fields(type)) if (field.name in value) field.set(result, value[field.name])
        return result
    }
}

private fun fields(type: Class<*>) =
    type.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.onEach { it.isAccessible = true }
