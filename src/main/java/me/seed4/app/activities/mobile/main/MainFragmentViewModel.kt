package me.seed4.app.activities.mobile.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import me.seed4.app.http.ClientInstance
import me.seed4.app.transport.NetworkSettingsInteractor
import me.seed4.app.transport.TransportInteractor
import me.seed4.core.TimeProvider

class MainFragmentViewModel(
    private val timeProvider: TimeProvider,
    private val client: ClientInstance,
    private val networkSettings: NetworkSettingsInteractor,
    private val transport: TransportInteractor
) : ViewModel() {

    // Starts as Normal, so the screen has a state before the first expiry update.
    private val viewState = MutableLiveData(ViewState(AppStatus.Normal))
    val state: LiveData<ViewState> = viewState

    fun processIntent(intent: UiIntent) {
        when (intent) {
            is UiIntent.UpdateUiStatus -> updateExpiryStatus(intent.expirationTimeSeconds, intent.isConfirmed)
            is UiIntent.SwitchShadowMode -> switchShadowMode(intent.on)
        }
    }

    /**
     * Routes the client through the API proxy while on; off stops the proxy and restores direct
     * connections.
     */
    fun switchShadowMode(on: Boolean) {
        if (on) {
            transport.startProxy()
        } else {
            transport.stopProxy()
        }
        client.switchShadowMode(on, networkSettings.localHost, networkSettings.localPortForApiConnection)
    }

    fun updateExpiryStatus(expiry: Long, confirmed: Boolean) {
        val now = timeProvider.getCurrentTimeSeconds()

        // Expired needs both a passed expiry and the flag. With expiry 1000 and the flag true, now
        // 1001 gives Expired; now 1000 or 999 gives Normal.
        if (now > expiry && confirmed) {
            viewState.value = ViewState(AppStatus.Expired)
        } else {
            viewState.value = ViewState(AppStatus.Normal)
        }
    }
}
