package me.seed4.service.notification

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import me.seed4.log.Seed4MeLog

/**
 * Tells the Service that the VPN engine has finished a session. One instance is shared by
 * OpenVpnService, whose engine thread reports the end, and Service, which collects vpnFinished.
 */
@Singleton
class DisconnectNotifier @Inject constructor(
    private val log: Seed4MeLog
) {
    // The buffer lets the engine thread emit without suspending; with no collector the event is dropped.
    private val finished = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val vpnFinished: SharedFlow<Unit> = finished.asSharedFlow()

    fun setVpnFinished() {
        log.d("VPN finished")
        finished.tryEmit(Unit)
    }
}
