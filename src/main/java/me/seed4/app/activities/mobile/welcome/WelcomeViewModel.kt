/*
 * Maps welcome-screen intents to LiveData state and applies shadow mode changes. Toggle only
 * publishes the inverse of the stored setting and does not change it. SetShadowMode goes through
 * switchShadowMode.
 */
package me.seed4.app.activities.mobile.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import unnamed.MutableStateLiveData
import unnamed.NetworkSettingsInteractor
import unnamed.ProxyClient
import unnamed.ServerInteractor
import unnamed.ShadowModeSetting

class WelcomeViewModel(
    private val shadowMode: ShadowModeSetting,
    private val client: ProxyClient,
    private val networkSettingsInteractor: NetworkSettingsInteractor,
    private val serverInteractor: ServerInteractor
) : ViewModel() {

    private val mutableState = MutableStateLiveData<WelcomeState>()
    val state: LiveData<WelcomeState> get() = mutableState

    fun handleIntent(intent: WelcomeIntent) {
        when (intent) {
            is WelcomeIntent.Reset -> {
                mutableState.value = WelcomeState.Idle
            }
            is WelcomeIntent.Toggle -> {
                val isEnabled = shadowMode.isEnabled()
                mutableState.value = WelcomeState.ShadowMode(!isEnabled)
            }
            is WelcomeIntent.SetShadowMode -> {
                switchShadowMode(intent.enabled)
            }
        }
    }

    /**
     * The server start or stop is launched and runs later, so the client update and the stored
     * setting both happen before it finishes.
     */
    fun switchShadowMode(enabled: Boolean) {
        if (enabled) {
            viewModelScope.launch {
                serverInteractor.start()
            }
        } else {
            viewModelScope.launch {
                serverInteractor.stop()
            }
        }
        // Host and port are read from the network settings at the moment of the switch.
        client.updateShadowMode(
            enabled,
            networkSettingsInteractor.getHost(),
            networkSettingsInteractor.getPort()
        )
        shadowMode.setEnabled(enabled)
    }
}
