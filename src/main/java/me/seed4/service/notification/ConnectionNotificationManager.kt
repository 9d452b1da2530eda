/*
 * Interface for posting a service's ongoing connection notification and for removing it.
 */
package me.seed4.service.notification

interface ConnectionNotificationManager {
    fun show(service: android.app.Service, notification: ConnectionNotification)

    fun cancel(service: android.app.Service)
}
