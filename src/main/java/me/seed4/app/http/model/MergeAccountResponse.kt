/*
 * Serializable response holding a single integer code, required during decoding.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class MergeAccountResponse(
    val code: Int
)
