/*
 * Stores the logging flag as one boolean under the key enabled in a private preferences file named
 * lg.
 */
package me.seed4.app.storage

import android.content.Context
import androidx.core.content.edit

class LoggingImpl(context: Context): Logging {

    private val preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    override fun save(value: Boolean) {
        preferences.edit {
            putBoolean(ENABLED, value)
        }
    }

    /**
     * Reads false until save has been called.
     */
    override fun load(): Boolean {
        return preferences.getBoolean(ENABLED, false)
    }

    private companion object {
        const val FILE = "lg"
        const val ENABLED = "enabled"
    }
}
