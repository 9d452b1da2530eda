/*
 * Posts one untrusted Wi-Fi notification for a service and removes it by the same id. show makes
 * sure the channel exists, then builds the text, a tap intent that opens the given activity with
 * the SSID, a trust action and a protect action. It posts under NETWORK_INFO, replacing any
 * earlier notification, and cancel relies on that same id.
 */
package me.seed4.service.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

class NetworkNotificationManagerImpl : NetworkNotificationManager {

    override fun show(service: Service, notification: NetworkNotification) {
        val channelId = initChannel(service)

        val mBuilder = NotificationCompat.Builder(service, channelId)
        mBuilder.setContentTitle(service.getString(R.string.service_notification_title_connected))

        val message = service.resources.getString(R.string.service_notification_message_not_trusted)
        // The resource string is a format pattern, and the SSID fills its placeholder.
        val text = message.format(notification.wifiSsid)
        mBuilder.setContentText(text)

        // The tap target carries source, action and SSID extras for the opened activity to read.
        val intent = Intent(service.applicationContext, notification.activityClass)
        intent.putExtra("source", "network")
        intent.putExtra("action", "open")
        intent.putExtra("message", notification.wifiSsid)
        intent.action = "WTF?"
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so the extras always hold
        // the SSID from this call.
        val contentIntent = PendingIntent.getActivity(service.applicationContext, 6, intent,
            getImmutableFlag() or PendingIntent.FLAG_CANCEL_CURRENT)

        mBuilder.setContentIntent(contentIntent)
        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true)
        mBuilder.setSmallIcon(me.seed4.common_resources.R.drawable.ic_stat_action_report_problem)
        mBuilder.setColor(Color.RED)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.resources,
            me.seed4.common_resources.R.drawable.ic_launcher))
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // When firstTrust is set, the trust button reuses the tap intent and opens the activity.
        // Otherwise it sends a broadcast that carries the SSID.
        if (notification.firstTrust) {
            mBuilder.addAction(
                me.seed4.common_resources.R.drawable.banner_failure,
                service.resources.getString(R.string.service_notification_action_trust),
                contentIntent
            )
        } else {
            val trustActionIntent = Intent()
            trustActionIntent.action = "me.seed4.service.notification.service.action.wifi.trust"
            trustActionIntent.putExtra(
                "message", notification.wifiSsid
            )
            // The start broadcast below also uses request code 0, but the two intents have
            // different actions, so they stay separate PendingIntents.
            val trustIntent = PendingIntent.getBroadcast(
                service, 0, trustActionIntent,
                getImmutableFlag() or PendingIntent.FLAG_CANCEL_CURRENT
            )

            mBuilder.addAction(
                me.seed4.common_resources.R.drawable.banner_failure,
                service.resources.getString(R.string.service_notification_action_trust),
                trustIntent
            )
        }

        // The protect button broadcasts the start action with no extras.
        val startActionIntent = Intent()
        startActionIntent.action = "me.seed4.service.notification.service.action.start"
        val startIntent = PendingIntent.getBroadcast(
            service, 0, startActionIntent,
            getImmutableFlag() or PendingIntent.FLAG_CANCEL_CURRENT
        )
        mBuilder.addAction(
            me.seed4.common_resources.R.drawable.banner_success,
            service.resources.getString(R.string.service_notification_action_protect),
            startIntent
        )

        val mNotifyMgr = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing NETWORK_INFO replaces a notification that is still showing instead of adding a
        // second one.
        mNotifyMgr.notify(NETWORK_INFO, mBuilder.build())
    }

    override fun cancel(service: Service) {
        val mNotifyMgr: NotificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes only the notification posted under the shared id. Nothing happens if none is
        // showing.
        mNotifyMgr.cancel(NETWORK_INFO)
    }

    private fun initChannel(service: Service): String {
        var id = ""
        // Channels exist only from Android O. On earlier versions no channel is created and the
        // builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotifyMgr: NotificationManager =
                service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            id = NOTIFICATION_CHANNEL_ID
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance)
            // A null sound makes the channel silent. Once the channel exists, creating it again on
            // later show calls keeps the importance and sound it already has.
            mChannel.setSound(null, null)
            mNotifyMgr.createNotificationChannel(mChannel)
        }
        return id
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, and newer Android versions require each PendingIntent to
     * declare whether it is mutable.
     */
    private fun getImmutableFlag(): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0


    companion object {
        private const val NETWORK_INFO = 5
        private const val NOTIFICATION_CHANNEL_ID = "me.seed4.service.notification.NetworkNotification"
        private const val NOTIFICATION_CHANNEL_NAME = "Network Notification"
    }

}
