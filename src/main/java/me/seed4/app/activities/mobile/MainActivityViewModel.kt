package me.seed4.app.activities.mobile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.ErrorLogger
import unnamed.EventParser
import unnamed.NetworkSettings
import unnamed.ProxyListUpdater
import unnamed.Transport

/**
 * Follows the lifecycle: ON_START subscribes to transport events and ON_STOP disconnects; other
 * events are ignored.
 */
class MainActivityViewModel(
    private val client: ApiClient,
    private val transport: Transport,
    private val networkSettings: NetworkSettings,
    private val proxyListManager: ProxyListUpdater,
    private val eventParser: EventParser,
    private val log: ErrorLogger
) : ViewModel(), LifecycleEventObserver {

    private val _statusMessage = MutableLiveData<String?>()
    val statusMessageData: LiveData<String?> = _statusMessage

    init {
        // Every client start subscribes again, launched in viewModelScope, so it stops once the
        // view model is cleared.
        client.addOnStartedListener { onClientStarted() }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_STOP -> onStop()
            else -> {}
        }
    }

    private fun onStart() {
        subscribeEvents()
    }

    fun onStop() {
        disconnect()
    }

    /**
     * Subscribes to Cloak events and initializes connection on "active" and "connected" status.
     */
    fun subscribeEvents() {
        // Null events are dropped before parsing.
        transport.listen({ event -> event?.let(::handleCloakEvent) }, null)
    }

    /**
     * Stops the transport, disconnects the client and clears the status message.
     */
    fun disconnect() {
        transport.stop()
        client.disconnect()
        // Uses value, so disconnect must run on the main thread; the event handler uses postValue,
        // which works from any thread.
        _statusMessage.value = null
    }

    fun refreshProxies() {
        proxyListManager.refresh { }
    }

    private fun onClientStarted() {
        viewModelScope.launch {
            subscribeEvents()
        }
    }

    private fun handleCloakEvent(rawEvent: String) {
        log.log("Received Cloak event: $rawEvent")
        val event = eventParser.parse(rawEvent)
        // Only "active" acts; other statuses and unparseable events (null) are ignored.
        when (event?.status) {
            "active" -> {
                // A null connected flag counts as not connected.
                if (event.connected == true) {
                    client.connect(networkSettings.host, networkSettings.port)
                    refreshProxies()
                } else {
                    _statusMessage.postValue("Connection unavailable")
                    transport.stop()
                }
            }
            else -> {}
        }
    }
}
