/*
 * Posts and cancels one network notification under the fixed id 5. showNotification first obtains
 * a channel id from createNetworkChannel. It then builds a notification whose tap opens
 * MainActivity with the Wi-Fi name, adds a trust button and a start button, and issues it with id
 * 5. cancelNotification removes that same id, so the two must keep the id in step.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.Service;

public class NotificationHelper {

    /**
     * Clears whatever showNotification posted; this works only while both use id 5.
     */
    public static void cancelNotification(final Service service) {
        final NotificationManager mNotifyMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(5); // id
    }

    /**
     * On Android O and later, registers a default-importance channel and returns its id. Below O
     * it returns an empty string, which the compat builder accepts because channels do not exist
     * there.
     */
    public static String createNetworkChannel(final android.app.Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            final String channelId = "me.seed4.service.notification.NetworkNotification";
            final String channelName = "Network Notification";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Passing null for the sound makes the channel's notifications silent.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            return channelId;
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void applyVisibility(NotificationCompat.Builder builder) {
        // setVisibility only exists from Lollipop; VISIBILITY_PUBLIC shows the full content on the
        // lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    }

    public void showNotification(final Service service, final String wifiName) {
        // The channel is registered before building so that it exists when notify is called on O
        // and later.
        String CHANNEL_ID = createNetworkChannel(service);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID);
        builder.setContentTitle(service.getString(R.string.notification_new_wifi));
        // The Wi-Fi name fills the placeholder in the localized message.
        builder.setContentText(String.format(service.getResources().getString(R.string.notification_new_wifi_text), wifiName));

        Intent switchIntent = new Intent(service.getApplicationContext(), MainActivity.class);

        // These extras let MainActivity tell that it was opened from this notification for a
        // network action, and for which network.
        switchIntent.putExtra(IntentExtras.EXTRA_TYPE, IntentExtras.TYPE_NOTIFICATION);
        switchIntent.putExtra(IntentExtras.EXTRA_ACTION, IntentExtras.ACTION_NETWORK);
        switchIntent.putExtra(IntentExtras.EXTRA_NETWORK_NAME, wifiName);
        switchIntent.setAction("WTF?");
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 6, so the
        // extras carry the latest Wi-Fi name. FLAG_IMMUTABLE is only added from M, where it
        // exists.
        PendingIntent Intent = PendingIntent.getActivity(service.getApplicationContext(), 6, switchIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setContentIntent(Intent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_action_warning_white);
        builder.setColor(Color.RED);
        builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(),
                R.drawable.icon));
        applyVisibility(builder);

        // With trust enabled, the trust button reuses the tap intent and opens MainActivity.
        // Otherwise it broadcasts the trust action with the Wi-Fi name under "message".
        if (TrustStore.isTrustEnabled(service.getApplicationContext())) {
            builder.addAction(R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                    service.getResources().getString(R.string.notification_existing_wifi),
                    Intent);
        } else {
            Intent trustIntent = new Intent();
            trustIntent.setAction("me.seed4.service.notification.service.action.wifi.trust");
            trustIntent.putExtra("message", wifiName);

            // Request code 0 is shared with the start intent, but the different actions keep the
            // two pending intents distinct.
            PendingIntent trustPendingIntent = PendingIntent.getBroadcast(service,
                    0, trustIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            builder.addAction(R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                    service.getResources().getString(R.string.notification_existing_wifi),
                    trustPendingIntent);
        }

        Intent startIntent = new Intent();
        startIntent.setAction("me.seed4.service.notification.service.action.start");
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(service,
                0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.addAction(R.drawable.vicon_play,
                service.getResources().getString(R.string.start),
                startPendingIntent);

        // Builds the notification and issues it.
        Notification mNotification = builder.build();

        NotificationManager mNotifyMgr =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must match the id in cancelNotification.
        final int id = 5;
        mNotifyMgr.notify(id, mNotification);
    }
}
