/*
 * Broadcast receiver that may start the VPN Service as a foreground service. It does so only when
 * a device account is stored, auto-connect is both enabled and switched on, and VPN consent has
 * already been given.
 */
package me.seed4.service.notification

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.seed4.app.storage.AutoConnect
import me.seed4.app.storage.account.AccountManager

@AndroidEntryPoint
class AutoStart : Hilt_AutoStart() {
    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var autoConnect: AutoConnect

    override fun onReceive(context: Context, intent: Intent) {
        // Must run first: the Hilt base class fills the injected fields here.
        super.onReceive(context, intent)
        // The account check runs first, so without an account neither the preferences nor
        // VpnService are queried.
        if (accountManager.loadDeviceAccount() != null && isAutoConnectEnabledAndPossible(context)) {
            val service = Intent(context, Service::class.java)
            ContextCompat.startForegroundService(context, service)
        }
    }

    /**
     * VpnService.prepare returns null only when consent is already granted; otherwise a consent
     * activity would have to be shown, so no start happens.
     */
    private fun isAutoConnectEnabledAndPossible(context: Context): Boolean {
        return autoConnect.loadEnabled() &&
                autoConnect.loadOn() &&
                VpnService.prepare(context) == null
    }
}
