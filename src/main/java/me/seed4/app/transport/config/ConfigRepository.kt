/*
 * Declares where connection configs come from: a base config, its API and VPN variants and their
 * serialized strings, plus setters for three stored tuning values.
 */
package me.seed4.app.transport.config

import me.seed4.app.transport.config.model.Config

interface ConfigRepository {
    val apiConnectionConfig: Config
    val vpnConnectionConfig: Config
    val serializedApiConnectionConfig: String
    val serializedVpnConnectionConfig: String
    val baseConfig: Config

    fun setPreAuthTimeout(preAuthTimeout: Int)
    fun setPoolSize(poolSize: Int)
    fun setProxyMethod(proxyMethod: String)
}
