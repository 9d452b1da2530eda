/*
 * Serializable holder of four integer connection settings; any key missing from the input decodes
 * as zero.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class MultiConnect (
    val nasSelectPolicy: Int = 0,
    val portSelectPolicy: Int = 0,
    val poolSizePolicy: Int = 0,
    val preAuthTimeout: Int = 0
)
