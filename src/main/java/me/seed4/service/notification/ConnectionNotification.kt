/*
 * Holds the state, the activity opened on tap, and an optional broadcast action for disconnecting.
 */
package me.seed4.service.notification

data class ConnectionNotification(
    val state: ConnectionNotificationState,
    val activityClass: Class<*>,
    val stopAction: String? = null
)
