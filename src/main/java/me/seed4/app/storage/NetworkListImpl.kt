/*
 * Persists the trusted network name set and two first-time flags under separate keys in one
 * private preferences file named nl.
 */
package me.seed4.app.storage

import android.content.Context
import androidx.core.content.edit

class NetworkListImpl(context: Context) : NetworkList {

    private val preferences = context.getSharedPreferences(NETWORK_LIST, Context.MODE_PRIVATE)

    override fun save(networkNames: Set<String>) {
        preferences.edit {
            putStringSet(NETWORK_LIST_TRUSTED, networkNames)
        }
    }

    override fun load(): Set<String> {
        // A missing key yields an empty set rather than null.
        return preferences.getStringSet(NETWORK_LIST_TRUSTED, null) ?: emptySet()
    }

    override fun saveFirstCheck(done: Boolean) {
        preferences.edit {
            putBoolean(NETWORK_LIST_CHECK, done)
        }
    }

    override fun loadFirstCheck(): Boolean {
        // Defaults to true, unlike the other values, so this reads true until saveFirstCheck
        // stores a value; loadFirstTrust behaves the same way.
        return preferences.getBoolean(NETWORK_LIST_CHECK, true)
    }


    override fun saveFirstTrust(done: Boolean) {
        preferences.edit {
            putBoolean(NETWORK_LIST_TRUST, done)
        }
    }

    override fun loadFirstTrust(): Boolean {
        return preferences.getBoolean(NETWORK_LIST_TRUST, true)
    }

    private companion object {
        const val NETWORK_LIST = "nl"
        const val NETWORK_LIST_CHECK = "check"
        const val NETWORK_LIST_TRUST = "trust"
        const val NETWORK_LIST_TRUSTED = "trusted"
    }
}
