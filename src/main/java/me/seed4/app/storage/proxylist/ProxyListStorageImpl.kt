/*
 * Stores two server maps (each a string key mapped to a list of strings) and a last-update
 * timestamp in one private SharedPreferences file. Each map is saved as a single string made by
 * ObjectSerializer. Loading deserializes that string and rebuilds a typed HashMap, dropping
 * entries whose key or value has the wrong type. When nothing has been saved yet, loading falls
 * back to the built-in DefaultServers tables, which are serialized on each call and then read back
 * the same way. An IOException is logged; it leaves the stored value as it was, or makes a load
 * return an empty map.
 */
package me.seed4.app.storage.proxylist

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException
import me.seed4.app.storage.ObjectSerializer
import me.seed4.common_resources.DefaultServers
import me.seed4.log.Seed4MeLog

class ProxyListStorageImpl(context: Context, private val log: Seed4MeLog) : ProxyListStorage {
    private val preferences = context.getSharedPreferences(PROXY_LIST, Context.MODE_PRIVATE)

    /**
     * Only the proxy map is removed. The connection map and update time stay, so the next loadMap
     * returns the DefaultServers.GROUP defaults.
     */
    override fun cleanMap() {
        val editor = preferences.edit()
        editor.remove(PROXY_MAP_ITEMS)
        editor.apply()
    }

    override fun saveMap(mappingToSave: HashMap<String, ArrayList<String>>?) {
        // A null argument stores an empty map. A later loadMap then returns it as empty rather
        // than falling back to the defaults.
        val mapping = mappingToSave ?: HashMap()
        try {
            val editor = preferences.edit()
            editor.putString(PROXY_MAP_ITEMS, ObjectSerializer.serialize(mapping))
            editor.apply()
        } catch (e: IOException) {
            // If serialization fails, nothing is written, so the previously stored map stays in
            // place.
            log.e(e.stackTraceToString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadMap(): HashMap<String, ArrayList<String>> {
        var loadedMap: HashMap<String, ArrayList<String>> = HashMap()
        try {
            // The default is built and serialized on every call, even when a stored value exists,
            // because getString needs it as its fallback argument.
            var defaultHashMapString = HashMap<String, ArrayList<String>>()
            for ((key, value) in DefaultServers.GROUP) {
                // Each DefaultServers.GROUP array is copied into an ArrayList, because the loader
                // below keeps only ArrayList values.
                defaultHashMapString[key] = ArrayList(listOf(*value))
            }
            val deserializedData = ObjectSerializer.deserialize(
                preferences.getString(
                    PROXY_MAP_ITEMS,
                    ObjectSerializer.serialize(defaultHashMapString)
                )
            )
            // Data that is not a Map leaves loadedMap empty.
            if (deserializedData is Map<*, *>) {
                loadedMap = HashMap()
                for ((key, value) in deserializedData) {
                    // key is String? also matches a null key. Entries whose value is not an
                    // ArrayList are dropped completely.
                    if ((key is String?) &&
                        (value is ArrayList<*>)
                    ) {
                        val arrayListString = ArrayList<String>()
                        for (item in value) {
                            // Items that are not strings, including nulls, are filtered out. For
                            // example, a stored list of "a", null, 5 loads as just "a".
                            if (item is String) {
                                arrayListString.add(item)
                            }
                        }
                        // a stored null key is kept as it is
                        (loadedMap as MutableMap<String?, ArrayList<String>>)[key] = arrayListString
                    }
                }
            }
        } catch (e: IOException) {
            // An IOException while building the default or reading the stored value makes the
            // caller get an empty map, not the defaults.
            log.e(e.stackTraceToString())
        }
        return loadedMap
    }

    override fun saveConnections(mappingToSave: HashMap<String, ArrayList<String>>?) {
        // As in saveMap, a null argument stores an empty map, which then shadows the
        // DefaultServers.CONNECTIONS defaults.
        val mapping = mappingToSave ?: HashMap()
        try {
            val editor = preferences.edit()
            editor.putString(CONNECTION_MAP_ITEMS, ObjectSerializer.serialize(mapping))
            editor.apply()
        } catch (e: IOException) {
            log.e(e.stackTraceToString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadConnections(): HashMap<String, ArrayList<String>> {
        var loadedMap: HashMap<String, ArrayList<String>> = HashMap()
        try {
            var defaultHashMapString = HashMap<String, ArrayList<String>>()
            for ((key, value) in DefaultServers.CONNECTIONS) {
                defaultHashMapString[key] = ArrayList(listOf(*value))
            }
            val deserializedData = ObjectSerializer.deserialize(
                preferences.getString(
                    CONNECTION_MAP_ITEMS,
                    ObjectSerializer.serialize(defaultHashMapString)
                )
            )
            if (deserializedData is Map<*, *>) {
                loadedMap = HashMap()
                for ((key, value) in deserializedData) {
                    if ((key is String?) &&
                        (value is ArrayList<*>)
                    ) {
                        // Unlike loadMap, nulls inside the list are kept because item is String?
                        // matches null. A stored list of "a", null, 5 loads as "a", null.
                        val arrayListString = ArrayList<String?>()
                        for (item in value) {
                            if (item is String?) {
                                arrayListString.add(item)
                            }
                        }
                        // null keys and null items are kept as they were stored
                        (loadedMap as MutableMap<String?, ArrayList<String?>>)[key] = arrayListString
                    }
                }
            }
        } catch (e: IOException) {
            log.e(e.stackTraceToString())
        }
        return loadedMap
    }

    override fun saveUpdateTime(date: Long) {
        val editor = preferences.edit()
        editor.putLong(PROXY_UPDATE_TIME, date)
        editor.apply()
    }

    override fun loadUpdateTime(): Long {
        // -1 means no update time has been saved yet.
        return preferences.getLong(PROXY_UPDATE_TIME, -1)
    }

    companion object {
        /**
         * These names are the on-disk file and key names. Changing them makes previously saved
         * data unreachable.
         */
        private const val PROXY_LIST = "prxl"

        private const val PROXY_MAP_ITEMS = "map"
        private const val CONNECTION_MAP_ITEMS = "connection"
        private const val PROXY_UPDATE_TIME = "time"
    }
}
