/*
 * Declares save and load calls for two auto-connect boolean flags.
 */
package me.seed4.app.storage

interface AutoConnect {
    fun saveEnabled(value: Boolean)
    fun loadEnabled(): Boolean
    fun saveOn(value: Boolean)
    fun loadOn(): Boolean
}
