/*
 * Serializable key record whose fields use the short names i and s and default to empty strings.
 */
package me.seed4.log.disk.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EncryptionKeyInfo(
  /** id */
  @SerialName("i") val id: String = "",
  /** key */
  @SerialName("s") val sessionKey: String = "",
)
