/*
 * Decodes a response carrying a numeric code and NAS entries; a missing "nas" key yields an empty
 * list.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class NasDisplayResponse(val code: Int, val nas: List<NasContainer> = emptyList())
