/*
 * Serializable holder for an email registration reply's integer code, which has no default, so
 * decoding requires it.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterEmailResponse(
  val code: Int
)
