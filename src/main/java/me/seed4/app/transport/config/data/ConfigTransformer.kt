/*
 * Derives connection-specific configs from a base config. The VPN variant keeps only the remotes
 * whose host the proxy list map lists for the active account's provider, and it replaces the local
 * port and proxy method with its own. The API variant is an unchanged copy.
 */
package me.seed4.app.transport.config.data

import javax.inject.Inject

import me.seed4.app.storage.account.AccountManager
import me.seed4.app.storage.proxylist.ProxyListStorage
import me.seed4.app.transport.config.model.Config

class ConfigTransformer @Inject constructor(
    private val accountManager: AccountManager,
    private val proxyListStorage: ProxyListStorage,
) {

    fun toVpnConnectionConfig(baseConfig: Config) : Config{
        val account = accountManager.getStorageForActiveAccount()
        // The provider is the saved server name up to its first dot, e.g. "alpha.one" gives
        // "alpha". It is null when there is no active account or no saved server.
        val provider = account?.loadServer()?.split(".")?.getOrNull(0)
        val map = proxyListStorage.loadMap()

        // Keep only the remotes listed for the active account's server
        val remotes = baseConfig.remotes.filter { remote ->
            map[provider]?.contains(remote.host) == true
        }

        // copy leaves all other fields, including the browser signature and tuning values, as in
        // the base.
        return baseConfig.copy(
            remotes = remotes,
            localPort = VPN_LOCAL_PORT,
            proxyMethod = VPN_PROXY_METHOD,
        )
    }

    fun toApiConnectionConfig(baseConfig: Config): Config {
        return baseConfig.copy()
    }

    companion object {
        private const val VPN_LOCAL_PORT = "3079"
        private const val VPN_PROXY_METHOD = "openvpn"
    }
}
