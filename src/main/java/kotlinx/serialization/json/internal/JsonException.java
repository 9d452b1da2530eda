/*
 * Open SerializationException subtype that both JSON decoding and encoding exceptions extend; the
 * message reaches super before its null check.
 */
package kotlinx.serialization.json.internal;

import kotlinx.serialization.SerializationException;

import kotlin.jvm.internal.Intrinsics;

public class JsonException extends SerializationException {

	public JsonException(String str) {
		super(str);
		Intrinsics.checkNotNullParameter(str, "message");
	}
}
