/*
 * Contract for posting and removing the network notification on behalf of a running service.
 */
package me.seed4.service.notification

import android.app.Service

interface NetworkNotificationManager {
    fun show(service: Service, notification: NetworkNotification)
    fun cancel(service: Service)
}
