/*
 * Broadcast receiver that starts the VPN Service as a foreground service, but only when an account
 * is stored; otherwise the broadcast is ignored.
 */
package me.seed4.service.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import unnamed.AccountStore;

public class AutoStart extends BroadcastReceiver {

    public AutoStart() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AccountStore.getAccount(context) != null) {
            ContextCompat.startForegroundService(context, new Intent(context, Service.class));
        }
    }
}
