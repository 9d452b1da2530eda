package me.seed4.app.activities.mobile.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.DisconnectNotifier
import unnamed.ErrorLogger
import unnamed.EventParser
import unnamed.NetworkSettings
import unnamed.ProxyListUpdater
import unnamed.StatusChannel
import unnamed.StatusState
import unnamed.TimeProvider
import unnamed.Transport

class MainFragmentViewModel(
    private val timeProvider: TimeProvider,
    private val client: ApiClient,
    private val networkSettings: NetworkSettings,
    private val transport: Transport,
    private val disconnectNotifier: DisconnectNotifier,
    private val proxyListManager: ProxyListUpdater,
    private val eventParser: EventParser,
    private val log: ErrorLogger
) : ViewModel() {

    private val statusState = MutableLiveData<StatusState>()
    val status : LiveData<StatusState> = statusState

    private val statusChannel = StatusChannel()
    val statusChannelView : LiveData<ChannelStatus> = statusChannel


    init {
        // Starts as Normal so the copy calls in updateExpiryStatus have a value; on a null value
        // they would store null.
        statusState.value = StatusState(AppStatus.Normal)

        viewModelScope.launch {
            disconnectNotifier.events().collect {
                // Every disconnect notification resets the channel to Ready, whatever its previous
                // state.
                statusChannel.setValue(ChannelStatus.Ready)
            }
        }
    }

    fun processIntent(intent: StatusIntent) {
        log.log( "processIntent: $intent")
        when(intent) {
            is StatusIntent.UpdateExpiry -> updateExpiryStatus(intent.expiry, intent.flag)
            is StatusIntent.Connect -> setConnection(intent.enabled)
        }
    }

    /**
     * Starts listening for Cloak events on the transport.
     * If enabled is false, stops the transport and disconnects the client.
     */
    fun setConnection(enabled: Boolean) {
        if (enabled) {
            // Null events are dropped before parsing.
            transport.listen({ event -> event?.let(::handleCloakEvent) }, null)
        } else {
            transport.stop()
            client.disconnect()
        }
    }

    fun updateExpiryStatus(expiry: Long, expired: Boolean) {
        val now = timeProvider.now()

        // Expired needs both a passed expiry and the flag. With expiry 1000 and expired true, now
        // 1001 gives Expired; now 1000 or 999 gives Normal.
        if (now > expiry && expired) {
            statusState.value = statusState.value?.copy(status = AppStatus.Expired)
        } else {
            statusState.value = statusState.value?.copy(status = AppStatus.Normal)
        }
    }

    private fun handleCloakEvent(rawEvent: String) {
        log.log("Received Cloak event: $rawEvent")
        val event = eventParser.parse(rawEvent)
        when (event?.status) {
            "active" -> {
                // A null connected flag counts as not connected. Unlike the activity view model,
                // no status message is set here.
                if (event.connected == true) {
                    client.connect(networkSettings.host, networkSettings.port)
                    proxyListManager.refresh { }
                } else {
                    transport.stop()
                }
            }
            else -> {}
        }
    }
}
