/*
 * Shared keys and values for intent extras: ACTION and SOURCE name extras, the ACTION_* and
 * SOURCE_* constants are their values, and MESSAGE is one more key.
 */
package me.seed4.common_resources

object IntentExtraParameters {
    const val ACTION = "action"
    const val ACTION_UPDATE = "update"
    const val ACTION_SHARE = "share"
    const val ACTION_START = "start"
    const val ACTION_OPEN_TRUSTED = "open"
    const val ACTION_EXTEND = "extend"
    const val ACTION_EXPIRE = "expire"
    const val ACTION_SHOW = "show"
    const val SOURCE = "source"
    const val SOURCE_PUSH_NOTIFICATION = "push"
    const val SOURCE_SERVICE = "service"
    const val SOURCE_NETWORK = "network"
    const val MESSAGE = "message"
}
