/*
 * Models a status reply for kotlinx.serialization, pairing a numeric code with account fields and
 * optional nested objects.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from the input; code and the four nullable objects, each read
 * by its own serializer, declare no default.
 */
@Serializable
data class Status(
    val code: Int,
    val expires: Long = 0,
    val balance: Float = 0f,
    val confirmed: Boolean = false,
    val userip: String? = null,
    val sessions: List<Session> = emptyList(),
    @Serializable(with = NullableNotificationSerializer::class)
    val notification: Notification?,
    @Serializable(with = NullableSubscriptionSerializer::class)
    val subscription: Subscription?,
    @Serializable(with = NullableMultiConnectSerializer::class)
    val multiConnect: MultiConnect?,
    @Serializable(with = NullableApiProxySerializer::class)
    val apiProxy: ApiProxy?,
)
