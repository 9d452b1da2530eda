/*
 * Holds one subscription record for kotlinx.serialization; every field has a default, so absent
 * keys decode as null or 0L.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val period: String? = null,
    val type: String? = null,
    val fee: String? = null,
    val startDate: Long = 0L,
    val nextDate: Long = 0L,
    val exchangeRate: Long = 0L,
    val rate: Long = 0L,
    val account: String? = null
)
