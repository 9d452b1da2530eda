/*
 * Supplies NullableObjectSerializer with MultiConnect's generated serializer as one shared object.
 */
package me.seed4.app.http.model

object NullableMultiConnectSerializer : NullableObjectSerializer<MultiConnect>(MultiConnect.serializer())
