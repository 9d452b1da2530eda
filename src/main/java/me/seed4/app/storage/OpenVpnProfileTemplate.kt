/*
 * Declares deleting, saving and loading one template string; load may return null.
 */
package me.seed4.app.storage

interface OpenVpnProfileTemplate {
    fun delete()
    fun save(template: String)
    fun load(): String?
}
