/*
 * Extra keys and action strings for commands sent to the service. EXTRA_ACTION carries one of the
 * ACTION_* values and EXTRA_MESSAGE an optional text. Each action value is a distinct string under
 * the same prefix, so a receiver can match them exactly.
 */
package me.seed4.common_resources

object S4ServiceExtraParameters {
    /**
     * Same string values as IntentExtraParameters.ACTION and MESSAGE, so both sets of constants
     * read and write the same extras.
     */
    const val EXTRA_ACTION = "action"
    const val EXTRA_MESSAGE = "message"
    const val ACTION_VPN_START = "me.seed4.service.notification.service.action.start"
    const val ACTION_VPN_STOP = "me.seed4.service.notification.service.action.stop"
    const val ACTION_VPN_REFRESH = "me.seed4.service.notification.service.action.refresh"
    const val ACTION_SHUTDOWN = "me.seed4.service.notification.service.action.shutdown"
    const val ACTION_WIFI_TRUST = "me.seed4.service.notification.service.action.wifi.trust"
    const val ACTION_WIFI_CONNECTED = "me.seed4.service.notification.service.action.wifi.connected"
    const val ACTION_WIFI_DISCONNECTED = "me.seed4.service.notification.service.action.wifi.disconnected"
    const val ACTION_NOTIFICATION_ENABLE = "me.seed4.service.notification.service.action.notificationEnable"
    /**
     * This value ends in plain "disable" with no "notification" part; it differs from
     * ACTION_AUTO_CONNECT_DISABLE only by that one "auto" segment.
     */
    const val ACTION_NOTIFICATION_DISABLE = "me.seed4.service.notification.service.action.disable"
    /**
     * ON/OFF and ENABLE/DISABLE are four separate actions whose values differ only in the last
     * segment.
     */
    const val ACTION_AUTO_CONNECT_ON = "me.seed4.service.notification.service.action.auto.on"
    const val ACTION_AUTO_CONNECT_OFF = "me.seed4.service.notification.service.action.auto.off"
    const val ACTION_AUTO_CONNECT_ENABLE = "me.seed4.service.notification.service.action.auto.enable"
    const val ACTION_AUTO_CONNECT_DISABLE = "me.seed4.service.notification.service.action.auto.disable"
}
