package kotlinx.serialization.json.internal;

import unnamed.ch0;

/**
 * Thrown when JSON input can't be decoded; the message goes unchanged to JsonException.
 */
public final class JsonDecodingException extends JsonException {

	public JsonDecodingException(String str) {
		super(str);
		ch0.f(str, "message");
	}
}
