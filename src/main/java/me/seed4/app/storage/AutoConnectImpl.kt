/*
 * Persists the two auto-connect flags as booleans in a private preferences file named ac, each
 * save writing one key.
 */
package me.seed4.app.storage

import android.content.Context
import androidx.core.content.edit

class AutoConnectImpl(context: Context): AutoConnect {

    /**
     * ON and ENABLED are separate keys in this one file, so saving one never changes the other.
     */
    private val preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    override fun saveEnabled(value: Boolean) {
        preferences.edit {
            putBoolean(ENABLED, value)
        }
    }

    /**
     * Both loads return false until the matching save has run.
     */
    override fun loadEnabled(): Boolean {
        return preferences.getBoolean(ENABLED, false)
    }

    override fun saveOn(value: Boolean) {
        preferences.edit {
            putBoolean(ON, value)
        }
    }

    override fun loadOn(): Boolean {
        return preferences.getBoolean(ON, false)
    }

    private companion object {
        const val FILE = "ac"
        const val ON = "on"
        const val ENABLED = "enabled"
    }
}
