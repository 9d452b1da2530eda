/*
 * Declares saving and loading of a single logging boolean.
 */
package me.seed4.app.storage

interface Logging {
    fun save(value: Boolean)
    fun load(): Boolean
}
