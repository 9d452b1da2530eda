/*
 * Applies the empty-object-or-array-as-null decoding to Subscription.
 */
package me.seed4.app.http.model

object NullableSubscriptionSerializer : NullableObjectSerializer<Subscription>(
    Subscription.serializer()
)
