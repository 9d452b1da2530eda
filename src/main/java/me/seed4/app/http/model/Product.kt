/*
 * A product entry in which every field has a default, used when the key is missing from JSON.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val name: String = "",
    val price: Float = 0f,
    val revenue: Float = 0f,
    val period: Int = 0
)
