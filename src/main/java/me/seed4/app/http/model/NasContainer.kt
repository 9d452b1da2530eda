/*
 * Wraps a Nas object under the JSON key "Nas" so the nested payload decodes.
 */
package me.seed4.app.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NasContainer(@SerialName("Nas") val nas: Nas)
