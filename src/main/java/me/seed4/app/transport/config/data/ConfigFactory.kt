/*
 * Builds a Config from the stored tuning values and the proxy list's connection map, and fills
 * every other field with a fixed value. Remotes come from that map. Each host takes the port of
 * its last line that contains the cloak prefix, and hosts with no such line are dropped.
 */
package me.seed4.app.transport.config.data

import javax.inject.Inject

import me.seed4.app.transport.config.model.Config
import me.seed4.app.transport.config.model.Remote

class ConfigFactory @Inject constructor() {

    fun create(connections: HashMap<String, ArrayList<String>>, preAuthTimeout: Int, poolSize: Int, proxyMethod: String, browserSignature: String): Config =
        Config(
            remotes = createRemotes(connections = connections),
            publicKey = "7P9feqZs+tNkXKidZ7nOVx4hGZm2Xuy456xqb/XIsgM=",
            uid = "YOUR_CLOAK_UID",
            connectionNumber = 10,
            localHost = "127.0.0.1",
            localPort = "3080",
            transport = "direct",
            proxyMethod = proxyMethod,
            encryptionMethod = "aes-256-gcm",
            serverName = "bing.com",
            poolSize = poolSize,
            preAuthTimeout = preAuthTimeout,
            browserSignature = browserSignature,
        )

    /**
     * Example: host "a" with lines ["proto udp port 1194", "proto ck port 443"] yields Remote("a",
     * "443"). substringAfter keeps the rest of the line after the first "port ", and a cloak line
     * without "port " passes through whole as the port. Remotes follow the HashMap's iteration
     * order.
     */
    private fun createRemotes(connections: HashMap<String, ArrayList<String>>): List<Remote> {
        // The last cloak entry of each host decides its port
        val hostToPort = connections.entries.associate { (host, configs) ->
            host to configs
                .lastOrNull { config -> config.contains(CLOAK_PREFIX) }
                ?.substringAfter(PORT_PREFIX)
        }.filterValues { it != null }

        // After filterValues every port is non-null, so toString returns the port text itself.
        return hostToPort.entries.map { (host, port) ->
            Remote(
                host,
                port.toString(),
            )
        }
    }

    companion object {
        private const val CLOAK_PREFIX = "proto ck"
        private const val PORT_PREFIX = "port "
    }

}
