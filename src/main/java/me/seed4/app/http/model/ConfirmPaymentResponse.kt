/*
 * Serializable reply whose only field is a required integer code.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmPaymentResponse(
    val code: Int
)
