/*
 * Wraps the reply code, which has no default, so decoding requires it.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTokenResponse(
    val code: Int
)
