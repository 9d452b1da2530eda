/*
 * Supplies NullableObjectSerializer with ApiProxy's generated serializer as one shared object.
 */
package me.seed4.app.http.model

object NullableApiProxySerializer : NullableObjectSerializer<ApiProxy>(ApiProxy.serializer())
