/*
 * Builds and posts a service's foreground notification from a ConnectionNotification. show first
 * sets up a silent channel on Android O and later. It then picks the title, text, icon, colour and
 * ticker from the state through the private when-helpers. It adds a disconnect button only when a
 * stop action is given, makes a tap open the given activity, and then posts the notification and
 * puts the service in the foreground. cancel undoes both steps. Both methods use one fixed id, so
 * each show call replaces the previous notification instead of adding another one.
 */
package me.seed4.service.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

class ConnectionNotificationManagerImpl : ConnectionNotificationManager {
    companion object {
        /**
         * The same id is shared by notify, startForeground and cancel; changing it in one place
         * only would leave stale notifications behind.
         */
        private const val NOTIFICATION_ID = 4
        private const val NOTIFICATION_CHANNEL_ID =
            "me.seed4.service.notification.ConnectionNotification"
        private const val NOTIFICATION_CHANNEL_NAME = "Connection Notification"
    }

    override fun show(service: android.app.Service, notification: ConnectionNotification) {
        val channelId = initChannel(service)
        // Ongoing makes the notification non-dismissible, and only-alert-once keeps repeated show
        // calls for state changes from alerting again.
        val builder = NotificationCompat.Builder(service, channelId)
            .setContentTitle(service.getString(getContentTitle(notification.state)))
            .setContentText(service.getString(getContentText(notification.state)))
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setSmallIcon(getSmallIcon(notification.state))
            .setColor(getColor(notification.state))
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    service.resources,
                    me.seed4.common_resources.R.drawable.ic_launcher
                )
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setTicker(service.getString(getTickerText(notification.state)))

        // With a null stopAction the notification has no action button at all.
        if (notification.stopAction != null) {
            // The intent carries only an action string, so any receiver registered for that action
            // handles the button tap.
            val disconnectIntent = Intent().apply { action = notification.stopAction }

            // Request code 0 is used for the broadcast and 5 for the activity. Repeated calls with
            // the same action and request code resolve to the same PendingIntent.
            val disconnectPendingIntent = PendingIntent.getBroadcast(
                service,
                0,
                disconnectIntent,
                getImmutableFlag()
            )

            builder.addAction(
                me.seed4.common_resources.R.drawable.banner_failure,
                service.getString(R.string.service_notification_action_disconnect),
                disconnectPendingIntent
            )
        }

        val activityIntent = Intent(service, notification.activityClass)
        builder.setContentIntent(
            PendingIntent
                .getActivity(
                    service.applicationContext, 5,
                    activityIntent, getImmutableFlag()
                )
        )

        val serviceNotification = builder.build()

        val notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, serviceNotification)
        // The notification object already posted under the same id becomes the service's
        // foreground notification.
        service.startForeground(NOTIFICATION_ID, serviceNotification)
    }

    /**
     * Channels are needed only from O onwards. Creating a channel again with the same id does not
     * reset the settings the user has changed. Below O an empty id is returned, and the builder
     * does not use channels there.
     */
    private fun initChannel(service: android.app.Service): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Clearing the sound keeps state updates silent under default importance.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            NOTIFICATION_CHANNEL_ID
        } else {
            ""
        }
    }

    /**
     * RECONNECTING shares CONNECTED's title, icon and colour. Only its text and ticker differ, so
     * a user sees, for example, the connected title with the reconnecting message.
     */
    @StringRes
    private fun getContentTitle(state: ConnectionNotificationState): Int {
        return when (state) {
            ConnectionNotificationState.CONNECTED ->
                R.string.service_notification_title_connected

            ConnectionNotificationState.CONNECTING ->
                R.string.service_notification_title_connecting

            ConnectionNotificationState.RECONNECTING ->
                R.string.service_notification_title_connected
        }
    }

    @StringRes
    private fun getContentText(state: ConnectionNotificationState): Int {
        return when (state) {
            ConnectionNotificationState.CONNECTED ->
                R.string.service_notification_message_connected

            ConnectionNotificationState.CONNECTING ->
                R.string.service_notification_message_connecting

            ConnectionNotificationState.RECONNECTING ->
                R.string.service_notification_message_reconnecting
        }
    }

    @DrawableRes
    private fun getSmallIcon(state: ConnectionNotificationState): Int {
        return when (state) {
            ConnectionNotificationState.CONNECTED ->
                R.drawable.ic_stat_device_wifi_lock

            ConnectionNotificationState.CONNECTING ->
                R.drawable.ic_stat_device_signal_wifi_2_bar

            ConnectionNotificationState.RECONNECTING ->
                R.drawable.ic_stat_device_wifi_lock
        }
    }

    /**
     * Color.TRANSPARENT is 0, the same value as NotificationCompat.COLOR_DEFAULT, so while
     * CONNECTING the system chooses the accent. The other two states use a fixed parsed colour.
     */
    @ColorInt
    private fun getColor(state: ConnectionNotificationState): Int {
        return when (state) {
            ConnectionNotificationState.CONNECTED -> Color.parseColor("#006400")
            ConnectionNotificationState.CONNECTING -> Color.TRANSPARENT
            ConnectionNotificationState.RECONNECTING -> Color.parseColor("#006400")
        }
    }

    @StringRes
    private fun getTickerText(state: ConnectionNotificationState): Int {
        return when (state) {
            ConnectionNotificationState.CONNECTED ->
                R.string.service_notification_ticker_connected

            ConnectionNotificationState.CONNECTING ->
                R.string.service_notification_ticker_connecting

            ConnectionNotificationState.RECONNECTING ->
                R.string.service_notification_ticker_not_connected
        }
    }

    /**
     * FLAG_IMMUTABLE exists only from API 23. On older versions 0 keeps the default flags.
     */
    private fun getImmutableFlag(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }
    }

    /**
     * Removes the notification by the shared id and then leaves foreground state.
     * STOP_FOREGROUND_REMOVE also drops the notification if it is still attached to the service.
     */
    override fun cancel(service: android.app.Service) {
        val notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }
}
