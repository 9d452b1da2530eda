package kotlinx.serialization.json.internal;

import unnamed.ch0;

/**
 * Thrown when a value can't be written as JSON; the message goes unchanged to JsonException.
 */
public final class JsonEncodingException extends JsonException {

	public JsonEncodingException(String str) {
		super(str);
		ch0.f(str, "message");
	}
}
