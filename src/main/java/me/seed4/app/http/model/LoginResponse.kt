/*
 * Serializable response carrying only a required integer code, with no default value.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val code: Int
)
