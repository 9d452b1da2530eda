/*
 * Every field has a default, so a notification missing keys still decodes, with zero or empty
 * strings.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    val created: Long = 0,
    val message: String = "",
    val action: String = "",
    val type: String = ""
)
