/*
 * Serializable event payload: the event name plus an optional remote address, which is null when
 * absent.
 */
package me.seed4.service.notification

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventData(
    @SerialName(value = "event")
    val eventName: String,

    @SerialName(value = "remoteAddr")
    val remoteIp: String? = null
)
