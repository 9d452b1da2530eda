/*
 * Describes a campaign as a serializable data class; every property has a default, so absent keys
 * decode without error.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class Campaign(
    val name: String = "",
    val offer: String = "",
    val nextOffer: Long = 0,
    val usedOffer: Long = 0,
    val message: String = "",
    val title: String = "",
    val iphoneIcon: String = "",
    val ipadIcon: String = "",
    val url: String = "",
    val code: Boolean = false,
)
