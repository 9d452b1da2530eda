/*
 * Watches Wi-Fi state broadcasts and starts the notification Service with an action extra when
 * Wi-Fi becomes connected or disconnected.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import me.seed4.service.notification.Service;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            // Type 1 is ConnectivityManager.TYPE_WIFI. Failover or missing network info is
            // ignored.
            if (networkInfo == null || networkInfo.isFailover() || networkInfo.getType() != 1) {
                return;
            }
            Intent intent2 = new Intent(context, Service.class);
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                intent2.putExtra("action", "me.seed4.service.notification.service.action.wifi.connected");
            } else if (networkInfo.getState() != NetworkInfo.State.DISCONNECTED) {
                return;
            } else {
                intent2.putExtra("action", "me.seed4.service.notification.service.action.wifi.disconnected");
            }
            context.startService(intent2);
        }
    }
}
