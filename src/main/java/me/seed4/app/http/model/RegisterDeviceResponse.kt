/*
 * Serializable holder for the single integer code of a device registration reply.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceResponse(
  val code: Int
)
