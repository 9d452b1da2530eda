/*
 * Inputs for the network notification: the activity to open, the network SSID and the trust-action
 * mode.
 */
package me.seed4.service.notification

data class NetworkNotification(
    val activityClass: Class<*>,
    val wifiSsid: String,
    val firstTrust: Boolean
)
