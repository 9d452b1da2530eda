package me.seed4.app.storage.proxylist

import java.util.Random
import kotlin.math.min

import me.seed4.app.http.ClientInstance
import me.seed4.app.http.ClientNasDisplayHandler
import me.seed4.app.http.model.Nas
import me.seed4.log.Seed4MeLog

class ProxyListManagerImpl(
        private val proxyListStorage: ProxyListStorage,
        private val client: ClientInstance,
        private val log: Seed4MeLog
) : ProxyListManager {
    override fun selectIp(name: String): String {
        val mapping = proxyListStorage.loadMap()
        val machinesList = name.split("\\.".toRegex())
        // "kz.example" becomes "kz", which is the key used by saveServers.
        val targetShortName = machinesList.dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        if (!mapping.containsKey(targetShortName)) {
            return ""
        }

        val ips = mapping[targetShortName]

        // Picks one of the stored IPs for the short name at random.
        return ips!![Random().nextInt(ips.size)]
    }

    override fun getDirectConnections(name: String,
                                      servers: Int,
                                      ports: Int,
                                      pool: Int,
                                      timeout: Int): String {
        val eol = System.lineSeparator()
        val mapping = proxyListStorage.loadMap()
        val machinesList = name.split("\\.".toRegex())
        val targetShortName = machinesList.dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        // Unlikely but possible case - given shortname doesn't exist
        if (!mapping.containsKey(targetShortName)) {
            return ""
        }

        val connectionsMapping = proxyListStorage.loadConnections()

        val result = StringBuilder()

        val desiredIps = mapping[targetShortName]
        // If we want to load more servers than they have
        val serversCount = min(servers, desiredIps!!.size)

        val desiredIpsLength = desiredIps.size

        val usedIps = HashSet<Int>()
        val rnd = Random()

        // для каждого айпи
        for (j in 0 until serversCount) {
            // избежать повторов
            var server: Int
            // Redraw until unused, so no IP appears twice in the output.
            do {
                server = rnd.nextInt(desiredIpsLength)
            } while (usedIps.contains(server))
            usedIps.add(server)
            val serverIp = desiredIps[server]
            // если для айпи нет параметров - пропускаем звпись
            if (!connectionsMapping.containsKey(serverIp)) {
                // A skipped IP still counts toward serversCount, so fewer than servers blocks may
                // be written.
                continue
            }
            val serverConnections = connectionsMapping[serverIp]
            // If we want to load more ports than they have
            val proxyPort = min(ports, serverConnections!!.size).toLong()
            // if ports param = 0 then send all ports
            val outerproxyPort = if (proxyPort == 0L) serverConnections.size.toLong() else proxyPort

            // Reset for each server, so ports are chosen independently for every IP.
            var usedPorts = HashSet<Int>()

            // Добавляем столько портов, сколько нужно
            for (i in 0 until outerproxyPort) {
                // закидываем порты в запись
                var port: Int
                do {
                    port = rnd.nextInt(serverConnections.size)
                } while (usedPorts.contains(port))
                usedPorts.add(port)

                result.append("<connection>")
                        .append(eol)

                        .append("remote $serverIp")
                        .append(eol)

                        .append(serverConnections[port])
                        .append(eol)

                        .append("</connection>")
                        .append(eol)
            }
        }

        // если хоть одна строка с настройками записана, добавить пул
        if (result.isNotEmpty()) {
            // Only written after at least one connection block, so an empty result stays "".
            result.append("<multi-connect>")
                    .append(eol)

                    .append("pool-size $pool")
                    .append(eol)

                    .append("pre-auth-timeout $timeout")
                    .append(eol)

                    .append("</multi-connect>")
                    .append(eol)
        }

        return result.toString()
    }

    override fun updateIfOutdated(listener: ProxyListManager.UpdateListener) {
        val updateTime = proxyListStorage.loadUpdateTime()
        val currentTime = System.currentTimeMillis()
        // -1 means never updated. Example: the last update was 30000 ms ago, which is within 60 s,
        // so nothing is fetched.
        if (updateTime != -1L && currentTime - updateTime <= UPDATE_TIMEOUT * 1000) {
            log.d("Proxy list is not updated because it was updated less than $UPDATE_TIMEOUT seconds ago")
            return
        }

        client.nasDisplay(object : ClientNasDisplayHandler() {
            override fun onSuccess(servers: ArrayList<Nas>) {
                // Data and time are saved before the listener runs, so onUpdate readers see the
                // new lists.
                saveServers(servers)
                proxyListStorage.saveUpdateTime(System.currentTimeMillis())
                listener.onUpdate()
            }

            // The update time is left unchanged, so the next call tries again; the listener is not
            // notified.
            override fun onFailure() {
                log.d("Failed to update proxy list")
            }
        })
    }

    override fun saveServers(serversToSave: ArrayList<Nas>) {
        // Sorting a new list leaves the caller's list order untouched.
        val servers = ArrayList<Nas>()
        for (nas in serversToSave) {
            servers.add(Nas(nas))
        }

        // Sorting makes equal shortnames adjacent, so the grouping loop collects each one once.
        servers.sortWith(Comparator { nas1, nas2 -> nas1.shortname.compareTo(nas2.shortname) })

        var currentIps = ArrayList<String>()
        var shortName: String? = null
        val map = HashMap<String, ArrayList<String>>()
        val connectionsMapping = HashMap<String, ArrayList<String>>()

        // Build mapping: {"kg": ["203.0.113.1", "203.0.113.2"], "kz": ["203.0.113.3", "203.0.113.4"]}
        for (nas in servers) {
            if ((shortName == null || shortName != nas.shortname)) {
                // If it's a first iteration - skip and do nothing
                // If next shortname != current shortname then save current shortname in map,
                // else accumulate ips
                if (shortName != null) {
                    val machinesList = shortName!!.split("\\.".toRegex())

                    val targetShortName = machinesList.dropLastWhile { it.isEmpty() }.toTypedArray()[0]

                    // Save list of ips to current shortname
                    map.getOrPut(targetShortName) { ArrayList() }.addAll(currentIps)
                }

                // Moving to next shortname. For example: "kz"
                shortName = nas.shortname
                // Reset list of ips
                currentIps = ArrayList()
            }

            currentIps.add(nas.ip)

            // A NAS without connections still adds its IP to the map but gets no connection entry,
            // so getDirectConnections skips it.
            val connections = nas.connections ?: continue

            /*
             * Now see out Mapping Ip-Connections.
             * To avoid useless memory consumption
             * keep only string data instead of objects.
             *
             * Format of each connection:
             * "proto tcp[line separator]port 443"
             */
            val eol = System.lineSeparator()
            val connData = ArrayList<String>()
            for (connection in connections) {
                // Example: "proto udp", a line separator, then "port 1194".
                val connectionString = String.format("proto %s%sport %s", connection.protocol, eol, connection.port)
                connData.add(connectionString)
            }

            // If an IP repeats, the later NAS replaces its connections.
            connectionsMapping[nas.ip] = connData
        }

        // End of cycle: after last index we also need to save data to map (because code
        // above runs only
        // if new shortname obtained)
        if (shortName != null) {
            val machinesList = shortName!!.split("\\.".toRegex())
            val targetShortName = machinesList.dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            map.getOrPut(targetShortName) { ArrayList() }.addAll(currentIps)
        }

        // Saved as two separate maps: short name to IPs, and IP to connection strings.
        proxyListStorage.saveMap(map)
        proxyListStorage.saveConnections(connectionsMapping)
    }

    companion object {
        /**
         * In seconds; multiplied by 1000 when compared with milliseconds.
         */
        private const val UPDATE_TIMEOUT = 60
    }
}
