/*
 * Proxy settings: remotePort may be omitted, but poolSize and preAuthTimeout are required.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiProxy(
    val method: String?,
    val remotePort: Int? = null,
    val poolSize: Int,
    val preAuthTimeout: Int
)
