/*
 * Serializable rate record whose missing fields deserialize to empty name and zero credits and
 * period.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ExtendRate(
    val name: String = "",
    val credits: Float = 0f,
    val period: Long = 0
)
