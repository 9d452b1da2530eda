/*
 * Declares a membership check for a device string.
 */
package me.seed4.app.storage

interface BlockList {
    fun contains(device: String): Boolean
}
