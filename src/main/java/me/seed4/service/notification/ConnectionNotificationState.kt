/*
 * Connection phases shown by the notification; each one selects its own resources.
 */
package me.seed4.service.notification

enum class ConnectionNotificationState {
    CONNECTED,
    CONNECTING,
    RECONNECTING
}
