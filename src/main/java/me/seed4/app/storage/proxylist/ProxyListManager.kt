package me.seed4.app.storage.proxylist

import me.seed4.app.http.model.Nas

/**
 * Names are reduced to the text before the first dot. Lookups return an empty string when that
 * short name has no mapping.
 */
interface ProxyListManager {
    fun getDirectConnections(
            name: String,
            servers: Int,
            ports: Int,
            pool: Int,
            timeout: Int): String


    fun selectIp(name: String): String
    fun updateIfOutdated(listener: UpdateListener)

    fun saveServers(serversToSave: ArrayList<Nas>)

    /**
     * Proxy list update listener
     */
    interface UpdateListener {
        /**
         * Return with no parameters.
         * It's up to caller code to ask Storage for actual data
         */
        fun onUpdate()
    }
}
