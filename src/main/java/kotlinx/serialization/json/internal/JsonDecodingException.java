/*
 * Final JsonException subtype whose constructor passes the message up, then throws if it is null.
 */
package kotlinx.serialization.json.internal;

import kotlin.jvm.internal.Intrinsics;

public final class JsonDecodingException extends JsonException {

	public JsonDecodingException(String str) {
		super(str);
		Intrinsics.checkNotNullParameter(str, "message");
	}
}
