/*
 * Supplies NullableObjectSerializer with the generated Notification serializer as one shared
 * object.
 */
package me.seed4.app.http.model

object NullableNotificationSerializer : NullableObjectSerializer<Notification>(Notification.serializer())
