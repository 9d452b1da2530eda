/*
 * Builds the ongoing VPN status notification and uses it to put a given Service into the
 * foreground. It combines an icon, title, message, optional ticker, timestamp and optional action
 * button. The enums map each connection state to drawable or string resource ids, and Id fixes the
 * single notification id. startNotification creates the channel on every call, posts the
 * notification and calls startForeground under that id. stopForegroundNotification cancels the
 * notification under the same id and removes it from the foreground.
 */
package me.seed4.service.notification;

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
import androidx.core.app.ServiceCompat;

import me.seed4.app.activities.mobile.MainActivity;

/**
 * The info and its status on a persistent notification
 */
public class ConnectionNotification {

    public Icon icon;
    public Title title;
    public Message message;
    public Ticker ticker;
    /**
     * 0 means no timestamp was set, so the builder's default time is kept.
     */
    public long when;
    /**
     * When null, no action button is added; set the three action fields together through
     * setAction.
     */
    public PendingIntent actionIntent;
    public String actionTitle;
    public int actionIcon;

    public ConnectionNotification(Icon icon, Title title, Message message, Ticker ticker) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.ticker = ticker;
        this.when = 0;
    }

    public static void stopForegroundNotification(android.app.Service service) {
        NotificationManager manager =
            (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling and then stopping the foreground, both under the STATE_INFO id, removes the
        // notification whether or not the service is still in the foreground.
        manager.cancel(Id.STATE_INFO.getId());
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE);
    }

    public static String createChannel(android.app.Service service) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager =
                (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The class name gives a stable channel id, so calling this on every notification
            // refers to the same channel instead of creating new ones.
            String channelId = ConnectionNotification.class.getName();
            NotificationChannel channel = new NotificationChannel(channelId, "Connection Notification", NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound makes the channel silent, so state updates do not play a tone.
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            return channelId;
        } else {
            // Notification channels exist only from API 26, so nothing is created below that.
            return "";
        }
    }

    /**
     * NOT_CONNECTED is red, CONNECTED is dark green parsed from a hex string, and CONNECTING or
     * any other icon gives 0, the default color.
     */
    public final int colorFor(Icon icon) {
        if (icon == Icon.NOT_CONNECTED)
            return Color.RED;
        else if (icon == Icon.CONNECTING)
            return 0;
        else if (icon == Icon.CONNECTED)
            return Color.parseColor("#006400");
        else
            return 0;
    }

    /**
     * Must be called before startNotification for the button to appear.
     */
    public void setAction(int icon, String title, PendingIntent actionIntent) {
        this.actionIcon = icon;
        this.actionTitle = title;
        this.actionIntent = actionIntent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void applyVisibility(NotificationCompat.Builder builder) {
        // Make this work for lock screen notifications too in versions >= 5.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    }

    public void startNotification(android.app.Service androidService) {
        // Below API 21 this returns before startForeground too, so the service is never put into
        // the foreground there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Builder.setVisibility() requires API level 21. Below that we will not attempt
            // to render this notification.
            return;
        }

        String channelId = createChannel(androidService);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(androidService, channelId);
        builder.setContentTitle(androidService.getString(title.getId()));
        builder.setContentText(androidService.getString(message.getId()));
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setSmallIcon(icon.getId());
        builder.setColor(colorFor(icon));
        // Large notification icon
        builder.setLargeIcon(BitmapFactory.decodeResource(androidService.getResources(), 2131165868));
        // Priority applies only before API 26; from 26 the channel's importance governs.
        builder.setPriority(Notification.PRIORITY_MAX);
        applyVisibility(builder);
        if (when != 0)
            builder.setWhen(when);
        if (ticker != null)
            builder.setTicker(androidService.getString(ticker.getId()));
        if (actionIntent != null) {
            builder.addAction(actionIcon, actionTitle, actionIntent);
        }
        Intent tapIntent = new Intent(androidService, MainActivity.class);
        // Tapping the notification opens MainActivity; the PendingIntent is marked immutable from
        // API 23, where that flag exists.
        builder.setContentIntent(PendingIntent.getActivity(
            androidService.getApplicationContext(), 5, tapIntent,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)
            androidService.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Id.STATE_INFO.getId(), notification);
        // Using the same id as notify makes the posted notification the foreground one instead of
        // a second entry.
        androidService.startForeground(Id.STATE_INFO.getId(), notification);
    }

    /**
     * One id is shared by notify, startForeground and cancel, so each new state replaces the
     * previous notification.
     */
    public enum Id {

        STATE_INFO(4);

        private final int id;

        Id(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Each constant holds a drawable resource id passed to setSmallIcon.
     */
    public enum Icon {

        NOT_CONNECTED(2131165873),
        CONNECTED(2131165878),
        CONNECTING(2131165877);

        private final int id;

        Icon(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Each constant holds a string resource id resolved with getString for the notification title.
     */
    public enum Title {

        NOT_CONNECTED(2131755441),
        CONNECTED(2131755439),
        CONNECTING(2131755440);

        private final int id;

        Title(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Each constant holds a string resource id for the content text; RECONNECTING has no matching
     * Icon, Title or Ticker constant.
     */
    public enum Message {

        NOT_CONNECTED(2131755433),
        CONNECTED(2131755431),
        CONNECTING(2131755432),
        RECONNECTING(2131755435);

        private final int id;

        Message(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Each constant holds a string resource id for the optional ticker text.
     */
    public enum Ticker {

        NOT_CONNECTED(2131755438),
        CONNECTED(2131755436),
        CONNECTING(2131755437);

        private final int id;

        Ticker(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
