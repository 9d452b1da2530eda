/*
 * Contract for routing string events to a single replaceable callback, where passing null clears
 * it.
 */
package me.seed4.cloak

interface EventProcessor {
    fun setCallback(callback: ((String) -> Unit)?)
    fun event(event: String)
}
