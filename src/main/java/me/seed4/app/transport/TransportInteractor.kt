/*
 * Start and stop contract shared by the API and VPN transport interactors.
 */
package me.seed4.app.transport

interface TransportInteractor {
    fun startProxy(proxyEventProcessor: ((String) -> Unit)? = null, onFinishAction: (() -> Unit)? = null)
    fun stopProxy()
}
