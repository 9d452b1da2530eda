package me.seed4.app.transport.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One Cloak server; the port is kept as a string.
 */
@Serializable
data class Remote(
    @SerialName("RemoteHost")
    val host: String,

    @SerialName("RemotePort")
    val port: String
)
