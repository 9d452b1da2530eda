/*
 * Rebuilds configs on every read. baseConfig reads the stored tuning values and the proxy list
 * connections. The API and VPN properties transform that base, and the serialized properties
 * encode the transformed result. Nothing is cached, so a value passed to a setter shows up on the
 * next property read.
 */
package me.seed4.app.transport.config.data

import me.seed4.app.storage.proxylist.ProxyListStorage
import me.seed4.app.transport.config.ConfigRepository
import me.seed4.app.transport.config.ConfigSerializer
import me.seed4.app.transport.config.model.Config

class ConfigRepositoryImpl(
    private val storage: ConfigStorage,
    private val serializer: ConfigSerializer,
    private val configFactory: ConfigFactory,
    private val configTransformer: ConfigTransformer,
    private val browserSignatureGenerator: BrowserSignatureGenerator,
    private val proxyListStorage: ProxyListStorage,
) : ConfigRepository {

    override val baseConfig: Config
        get() {
            // An empty stored signature means none has been saved yet. A random one is generated
            // and written back, so every later config reuses that same signature.
            val browserSig = storage.getBrowserSignature().ifEmpty {
                browserSignatureGenerator.generate().also {
                    storage.setBrowserSignature(it)
                }
            }

            return configFactory.create(
                connections = proxyListStorage.loadConnections(),
                preAuthTimeout = storage.getPreAuthTimeout(),
                poolSize = storage.getPoolSize(),
                proxyMethod = storage.getProxyMethod(),
                browserSignature = browserSig,
            )
        }

    override val apiConnectionConfig: Config
        get() = configTransformer.toApiConnectionConfig(baseConfig)

    override val vpnConnectionConfig: Config
        get() = configTransformer.toVpnConnectionConfig(baseConfig)

    override val serializedApiConnectionConfig: String
        get() = serializer.serialize(apiConnectionConfig)

    override val serializedVpnConnectionConfig: String
        get() = serializer.serialize(vpnConnectionConfig)

    override fun setPreAuthTimeout(preAuthTimeout: Int) {
        storage.setPreAuthTimeout(preAuthTimeout)
    }

    override fun setPoolSize(poolSize: Int) {
        storage.setPoolSize(poolSize)
    }

    override fun setProxyMethod(proxyMethod: String) {
        storage.setProxyMethod(proxyMethod)
    }
}
