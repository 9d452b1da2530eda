/*
 * Exposes the local proxy endpoint settings and accepts proxy tuning values.
 * NetworkSettingsInteractorImpl backs it with ConfigRepository.
 */
package me.seed4.app.transport

interface NetworkSettingsInteractor {
    val localHost: String
    val localPortForVpnConnection: String
    val localPortForApiConnection: String

    val vpnTransportRemotesAvailable: Boolean

    fun setPreAuthTimeout(timeout: Int)
    fun setPoolSize(poolSize: Int)
    fun setProxyMethod(proxyMethod: String)
}
