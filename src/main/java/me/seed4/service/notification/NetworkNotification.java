/*
 * Builds and posts a warning notification about the current network, with the message text
 * formatted into its body. Tapping the body opens MainActivity with extras asking for the
 * trusted-network screen. A trust button either reuses that tap intent or sends a broadcast
 * carrying the message, depending on a flag stored by NetworkList. A protect button sends a start
 * broadcast. The notification is posted and cancelled under one fixed id, so a new call to show
 * replaces the previous one.
 */
package me.seed4.service.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import me.seed4.app.R;
import me.seed4.app.activities.MainActivity;
import me.seed4.app.storage.NetworkList;

public class NetworkNotification {
    /**
     * Shared by show and cancel; posting again under this id replaces the visible notification
     * instead of adding a second one.
     */
    static final int NETWORK_INFO = 5;

    public void show(Service context, String message){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.service_notification_title_connected));
        builder.setContentText(String.format(context.getResources().getString(R.string.service_notification_message_not_trusted), message));

        // intent
        Intent targetIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        targetIntent.putExtra(MainActivity.SOURCE, MainActivity.SOURCE_NETWORK);
        targetIntent.putExtra(MainActivity.ACTION, MainActivity.ACTION_OPEN_TRUSTED);
        targetIntent.putExtra(MainActivity.MESSAGE, message);
        // an action makes the intent unique
        targetIntent.setAction("WTF?");

        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so the new message extra
        // is delivered instead of stale extras. FLAG_IMMUTABLE exists only from API 23, so older
        // versions get no extra flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 6, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setContentIntent(contentIntent);

        // Tapping the body also dismisses the notification.
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.drawable.ic_stat_action_report_problem);
        builder.setColor(Color.RED);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(largeIcon);

        setVisibility(builder);

        // When the stored flag is true, the trust button opens the same MainActivity screen as a
        // tap. Otherwise it fires a broadcast that carries the message.
        boolean trust = NetworkList.loadFirstTrust(context.getApplicationContext());
        if(trust){
            builder.addAction (R.drawable.banner_failure, context.getResources().getString(R.string.service_notification_action_trust), contentIntent);
        } else {
            Intent schedulerIntent = new Intent();
            schedulerIntent.setAction("me.seed4.service.notification.service.action.wifi.trust");
            schedulerIntent.putExtra("message", message);
            // The start broadcast below also uses request code 0; the two stay distinct because
            // their actions differ, and PendingIntent matching compares actions.
            PendingIntent contentSchedulerIntent = PendingIntent.getBroadcast(context, 0, schedulerIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            builder.addAction(R.drawable.banner_failure, context.getResources().getString(R.string.service_notification_action_trust), contentSchedulerIntent);
        }

        Intent startIntent = new Intent();
        startIntent.setAction("me.seed4.service.notification.service.action.start");
        PendingIntent contentStartIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        builder.addAction(R.drawable.banner_success, context.getResources().getString(R.string.service_notification_action_protect), contentStartIntent);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NETWORK_INFO, notification);
    }

    /**
     * Static, so it works without the instance that posted; it removes whatever notification is
     * shown under NETWORK_INFO.
     */
    public static void cancel(Service context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NETWORK_INFO);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setVisibility(NotificationCompat.Builder builder){
        // From API 21, public visibility lets the full content show on a secure lock screen.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    }
}
