/*
 * Final JsonException subtype whose constructor forwards the message to super, then rejects a null
 * one.
 */
package kotlinx.serialization.json.internal;

import kotlin.jvm.internal.Intrinsics;

public final class JsonEncodingException extends JsonException {

	public JsonEncodingException(String str) {
		super(str);
		Intrinsics.checkNotNullParameter(str, "message");
	}
}
