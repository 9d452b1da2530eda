/*
 * Converts between NetworkAdapter.Network lists and the name set kept by NetworkList, and passes
 * the two flags straight through.
 */
package me.seed4.app.storage

import javax.inject.Inject

import me.seed4.app.activities.mobile.NetworkAdapter

class NetworkListRepository @Inject constructor(
        private val networkList: NetworkList
) {

    fun save(networks: List<NetworkAdapter.Network>) {
        // Only names are stored, in a HashSet, so duplicate names collapse and list order is lost.
        networkList.save(networks.mapTo(HashSet()) {
            it.name
        })
    }

    fun load(): List<NetworkAdapter.Network> {
        return networkList.load().map {
            // Every loaded entry gets the same fixed values besides its name, since nothing else
            // was saved.
            NetworkAdapter.Network(0, false, it, false, true)
        }
    }

    fun saveFirstCheck(done: Boolean) {
        networkList.saveFirstCheck(done)
    }

    fun loadFirstCheck(): Boolean {
        return networkList.loadFirstCheck()
    }

    fun saveFirstTrust(done: Boolean) {
        networkList.saveFirstTrust(done)
    }

    fun loadFirstTrust(): Boolean {
        return networkList.loadFirstTrust()
    }

}
