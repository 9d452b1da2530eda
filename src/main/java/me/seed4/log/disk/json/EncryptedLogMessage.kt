/*
 * Holds one encrypted message, serialized under the short key "m".
 */
package me.seed4.log.disk.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class EncryptedLogMessage(
    @SerialName("m") val message: String = "",
)
