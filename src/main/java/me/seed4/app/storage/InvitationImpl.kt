/*
 * Stores one referrer string under a single key in a private preferences file.
 */
package me.seed4.app.storage

import android.content.Context
import androidx.core.content.edit

class InvitationImpl(context: Context): Invitation {

    private val preferences =
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Returns an empty string until saveReferrer has run.
     */
    override fun loadReferrer(): String {
        return preferences.getString(REFERRER, "")!!
    }

    override fun saveReferrer(referrer: String) {
        // commit = true writes synchronously before returning.
        preferences.edit(commit = true) {
            putString(REFERRER, referrer)
        }
    }

    private companion object {
        const val FILE = "in"
        const val REFERRER = "referrer"
    }
}
