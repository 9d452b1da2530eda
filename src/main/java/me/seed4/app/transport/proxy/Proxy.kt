package me.seed4.app.transport.proxy

import javax.inject.Inject
import javax.inject.Singleton
import me.seed4.log.Seed4MeLog

/**
 * The local Cloak proxy: one connector for the API connection and one for the VPN connection,
 * each started and stopped on its own.
 */
@Singleton
class Proxy @Inject constructor(log: Seed4MeLog) {

    init {
        // native cloak proxy libraries
        System.loadLibrary("ckproxy")
        System.loadLibrary("ckproxy_wrap")
    }

    private val api = Connector(log, PROXY_MODE_API)
    private val vpn = Connector(log, PROXY_MODE_VPN)

    val isStartedForApiConnection: Boolean get() = api.isRunning
    val isStartedForVpnConnection: Boolean get() = vpn.isRunning

    fun startForApiConnection(config: String) = api.start(config, null)

    /**
     * onFinishAction runs when the VPN proxy has finished (stopped or failed).
     */
    fun startForVpnConnection(config: String, onFinishAction: (() -> Unit)?) = vpn.start(config, onFinishAction)

    fun stopForApiConnection() = api.stop()

    fun stopForVpnConnection() = vpn.stop()

    private companion object {
        const val PROXY_MODE_API = 1L
        const val PROXY_MODE_VPN = 2L
    }
}
