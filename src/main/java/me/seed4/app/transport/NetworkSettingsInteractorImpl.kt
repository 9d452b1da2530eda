/*
 * Reads each local endpoint value from ConfigRepository on every access instead of caching it, so
 * each read reflects the repository's current configs. The three setters are passed to the
 * repository unchanged.
 */
package me.seed4.app.transport

import me.seed4.app.transport.config.ConfigRepository

class NetworkSettingsInteractorImpl(
    private val repository: ConfigRepository
) : NetworkSettingsInteractor {
    override val localHost: String
        get() {
            return repository.baseConfig.localHost
        }

    override val localPortForVpnConnection: String
        get() {
            return repository.vpnConnectionConfig.localPort
        }

    override val localPortForApiConnection: String
        get() {
            return repository.apiConnectionConfig.localPort
        }

    override val vpnTransportRemotesAvailable: Boolean
        get() {
            // True when the VPN connection config lists at least one remote. An empty remotes list
            // reports false.
            return repository.vpnConnectionConfig.remotes.isNotEmpty()
        }

    override fun setPreAuthTimeout(timeout: Int) {
        repository.setPreAuthTimeout(timeout)
    }

    override fun setPoolSize(poolSize: Int) {
        repository.setPoolSize(poolSize)
    }

    override fun setProxyMethod(proxyMethod: String) {
        repository.setProxyMethod(proxyMethod)
    }
}
