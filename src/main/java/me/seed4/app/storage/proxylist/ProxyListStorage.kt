/*
 * Persists the shortname-to-IP map, the IP-to-connection-strings map and the last update time.
 */
package me.seed4.app.storage.proxylist

interface ProxyListStorage {
    fun loadMap(): HashMap<String, ArrayList<String>>
    fun saveMap(mappingToSave: HashMap<String, ArrayList<String>>?)
    fun loadConnections(): HashMap<String, ArrayList<String>>
    fun saveConnections(mappingToSave: HashMap<String, ArrayList<String>>?)
    fun cleanMap()
    /**
     * The manager treats -1 as never updated and compares against System.currentTimeMillis().
     */
    fun loadUpdateTime(): Long
    fun saveUpdateTime(date: Long)
}
