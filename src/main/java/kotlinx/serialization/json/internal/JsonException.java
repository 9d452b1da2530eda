package kotlinx.serialization.json.internal;

import kotlinx.serialization.SerializationException;

import unnamed.ch0;

/**
 * Shared base of the JSON decoding and encoding exceptions, so callers can catch either one here.
 */
public class JsonException extends SerializationException {

	public JsonException(String str) {
		super(str);
		ch0.f(str, "message");
	}
}
