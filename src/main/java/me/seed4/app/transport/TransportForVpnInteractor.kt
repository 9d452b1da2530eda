/*
 * Starts and stops the shared Proxy's VPN-side connection, skipping the call when the proxy's
 * started flag already matches. On start, it first gives the event callback to EventProcessor,
 * then starts the proxy with the serialized VPN config and the finish action. On stop, it clears
 * that callback before stopping.
 */
package me.seed4.app.transport

import dagger.Lazy
import me.seed4.app.transport.config.ConfigRepository
import me.seed4.app.transport.proxy.Proxy
import me.seed4.cloak.EventProcessor
import me.seed4.log.Seed4MeLog

@SuppressWarnings("EmptyFunctionBlock")
class TransportForVpnInteractor(
    private val repository: ConfigRepository,
    private val log: Seed4MeLog,
    private val eventProcessor: EventProcessor,
    private val proxy: Lazy<Proxy>
) : TransportInteractor {

    override fun startProxy(proxyEventProcessor: ((String) -> Unit)?, onFinishAction: (() -> Unit)?) {
        log.d("try start proxy for vpn connection")
        val conn = proxy.get()
        if (!conn.isStartedForVpnConnection) {
            // The callback is registered before the proxy is started, so it is in place when the
            // proxy begins running.
            eventProcessor.setCallback(proxyEventProcessor)
            val serializedJsonConfig = repository.serializedVpnConnectionConfig
            conn.startForVpnConnection(serializedJsonConfig, onFinishAction)
        }
    }

    override fun stopProxy() {
        log.d("try stop proxy for vpn connection")
        val conn = proxy.get()
        if (conn.isStartedForVpnConnection) {
            log.d("call proxy.stopForVpnConnection()")
            // The callback is cleared first, so it is not left registered after the connection
            // stops.
            eventProcessor.setCallback(null)
            conn.stopForVpnConnection()
        }
    }
}
