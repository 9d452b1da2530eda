/*
 * Declares storage for trusted network names and two first-time flags.
 */
package me.seed4.app.storage

interface NetworkList {
    fun save(networkNames: Set<String>)
    fun load(): Set<String>

    fun saveFirstCheck(done: Boolean)
    fun loadFirstCheck(): Boolean

    fun saveFirstTrust(done: Boolean)
    fun loadFirstTrust(): Boolean
}
