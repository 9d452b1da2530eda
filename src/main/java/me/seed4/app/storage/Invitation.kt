/*
 * Declares loading and saving of a stored referrer string.
 */
package me.seed4.app.storage

interface Invitation {
    fun loadReferrer(): String
    fun saveReferrer(referrer: String)
}
