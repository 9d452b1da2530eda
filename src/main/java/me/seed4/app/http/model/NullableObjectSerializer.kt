/*
 * Reads a JSON value as T or null: JSON null, an empty object and an empty array give null, and a
 * non-empty object or array goes to the wrapped serializer. Writing emits JSON null for null and
 * delegates otherwise. Both directions need the JSON format.
 */
package me.seed4.app.http.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * Decodes an empty JSON object or array (and JSON null) as null,
 * otherwise delegates to [tSerializer].
 */
open class NullableObjectSerializer<T : Any>(
    private val tSerializer: KSerializer<T>
) : KSerializer<T?> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("EmptyObjectOrArray")

    override fun deserialize(decoder: Decoder): T? {
        // The cast is needed because the value is read below as a JSON tree. Any non-JSON decoder
        // throws IllegalStateException.
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("This serializer can be used only with JSON format")

        // Reading the whole element lets its type and emptiness be checked first, so {} and []
        // both come out as null.
        val jsonElement: JsonElement = jsonDecoder.decodeJsonElement()

        return when (jsonElement) {
            is JsonObject -> {
                if (jsonElement.isEmpty()) {
                    null
                } else {
                    // A non-empty object such as {"id":1} is decoded with the same Json instance
                    // as the enclosing call.
                    jsonDecoder.json.decodeFromJsonElement(tSerializer, jsonElement)
                }
            }
            is JsonArray -> {
                if (jsonElement.isEmpty()) {
                    null
                } else {
                    jsonDecoder.json.decodeFromJsonElement(tSerializer, jsonElement)
                }
            }
            is JsonNull -> null
            else -> null
        }
    }

    override fun serialize(encoder: Encoder, value: T?) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("This serializer can be used only with JSON format")
        // Null is written as JSON null, so a value read from {} is written back as null, not {}.
        if (value == null) {
            jsonEncoder.encodeNull()
        } else {
            jsonEncoder.encodeSerializableValue(tSerializer, value)
        }
    }
}
