/*
 * Only code is required; the two lists default to empty, and subscription decodes {}, [] or null
 * as null.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductResponse(
    val code: Int,
    val products: List<Product> = listOf(),
    val extendRates: List<ExtendRate> = listOf(),
    @Serializable(NullableSubscriptionSerializer::class)
    val subscription: Subscription?
)
