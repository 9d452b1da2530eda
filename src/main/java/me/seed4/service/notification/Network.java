/*
 * Receives broadcasts, logs each one in full at verbose level, and turns Wi-Fi network state
 * changes into start requests for Service. A request is made only for a non-failover Wi-Fi
 * NetworkInfo that reaches CONNECTED or DISCONNECTED. The new state travels as an "action" string
 * extra on the intent.
 */
package me.seed4.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import me.seed4.log.Seed4MeLog;

@AndroidEntryPoint
public class Network extends Hilt_Network {
    @Inject Seed4MeLog log;

    private static final String LOG_TAG = "Network Notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hilt's base receiver injects the fields in this call, so log can be used only after it.
        super.onReceive(context, intent);

        debugIntent(intent, LOG_TAG);

        String action = intent.getAction();
        if(!action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            return;
        }

        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if(info == null || info.isFailover()) {
            return;
        }

        if(info.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }

        Intent i = new Intent(context, Service.class);

        // Intermediate states such as CONNECTING or SUSPENDED fall through both checks and start
        // nothing.
        if(info.getState() == NetworkInfo.State.CONNECTED) {
            i.putExtra("action", "me.seed4.service.notification.service.action.wifi.connected");
            context.startService(i);
            return;
        }

        if(info.getState() == NetworkInfo.State.DISCONNECTED) {
            i.putExtra("action", "me.seed4.service.notification.service.action.wifi.disconnected");
            context.startService(i);
            return;
        }
    }

    private void debugIntent(Intent intent, String logTag) {
        String action = intent.getAction();
        log.v(logTag + ": action: " + action);

        ComponentName component = intent.getComponent();
        log.v(logTag + ": component: " + component);

        Bundle extras = intent.getExtras();
        // A Bundle that is present but empty logs no keys and also skips the "no extras" line.
        if (extras != null) {
            for (String key: extras.keySet()) {
                log.v(logTag + ": key [" + key + "]: " + extras.get(key));
            }
            return;
        }

        log.v(logTag + ": no extras");
    }
}
