package me.seed4.app.activities.mobile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import me.seed4.app.http.ClientInstance
import me.seed4.app.storage.proxylist.ProxyListManager
import me.seed4.app.transport.NetworkSettingsInteractor
import me.seed4.app.transport.TransportInteractor

/**
 * Follows the lifecycle: ON_START refreshes an outdated proxy list and ON_STOP disconnects; other
 * events are ignored.
 */
class MainActivityViewModel(
    private val client: ClientInstance,
    private val transport: TransportInteractor,
    private val networkSettings: NetworkSettingsInteractor,
    private val proxyListManager: ProxyListManager
) : ViewModel(), LifecycleEventObserver {

    private val _statusMessage = MutableLiveData<String?>()
    val statusMessageData: LiveData<String?> = _statusMessage

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_STOP -> onStop()
            else -> {}
        }
    }

    private fun onStart() {
        refreshProxies()
    }

    fun onStop() {
        disconnect()
    }

    /**
     * Stops the transport, disconnects the client from it and clears the status message.
     */
    fun disconnect() {
        transport.stopProxy()
        client.switchShadowMode(false, networkSettings.localHost, networkSettings.localPortForApiConnection)
        // Uses value, so disconnect must run on the main thread.
        _statusMessage.value = null
    }

    fun refreshProxies() {
        proxyListManager.updateIfOutdated(object : ProxyListManager.UpdateListener {
            override fun onUpdate() {}
        })
    }
}
