/*
 * Serializable protocol and port, with protocol read from the "proto" key and both fields
 * defaulting when missing.
 */
package me.seed4.app.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Connection(
    @SerialName("proto")
    val protocol: String = "",
    val port: Int = 0
)
