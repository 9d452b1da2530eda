/*
 * Starts and stops the shared Proxy's API-side connection. Each call is guarded by the proxy's own
 * started flag, so a repeated call does nothing. The Proxy is fetched lazily on first use, and
 * both callback parameters of startProxy are ignored here.
 */
package me.seed4.app.transport

import dagger.Lazy
import me.seed4.app.transport.config.ConfigRepository
import me.seed4.app.transport.proxy.Proxy
import me.seed4.log.Seed4MeLog

@SuppressWarnings("EmptyFunctionBlock")
class TransportForApiInteractor(
    private val repository: ConfigRepository,
    private val log: Seed4MeLog,
    private val proxy: Lazy<Proxy>
) : TransportInteractor {
    override fun startProxy(proxyEventProcessor: ((String) -> Unit)?, onFinishAction: (() -> Unit)?) {
        log.d("try start proxy for API connection")
        val conn = proxy.get()
        if (!conn.isStartedForApiConnection) {
            // The serialized config is read only when a start actually happens.
            val serializedJsonConfig = repository.serializedApiConnectionConfig
            conn.startForApiConnection(serializedJsonConfig)
        }
    }

    override fun stopProxy() {
        log.d("try stop proxy for API connection")
        val conn = proxy.get()
        if (conn.isStartedForApiConnection) {
            log.d("call proxy.stopForApiConnection()")
            conn.stopForApiConnection()
        }
    }
}
