/*
 * Serializable response with one required integer code; no default, so decoding fails when absent.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ExtendResponse(
    val code: Int
)
