/*
 * Builds a LoginResponse from JSON. parseString creates a parser from the shared JsonFactoryHolder
 * factory, calls S and passes it on. parseResponse checks for an object start, then walks the
 * fields. parseField copies the only recognised field, code, into the result.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CodeResponseParser {

    /**
     * Returns true only for the name code. Any other name leaves the object unchanged and returns
     * false, which parseResponse ignores.
     */
    public static boolean parseField(final LoginResponse object, final String fieldName, final JsonParser parser) throws IOException {
        if ("code".equals(fieldName)) {
            object.code = parser.N();
            return true;
        }

        return false;
    }

    public static LoginResponse parseResponse(JsonParser parser) throws IOException {
        LoginResponse result = new LoginResponse();

        // Input that does not start with START_OBJECT yields null, not an empty LoginResponse.
        if (parser.D() != JsonToken.START_OBJECT) {
            parser.T();
            return null;
        }

        // Each pass reads a field name, calls S, then parseField, then T, whether or not the name
        // was recognised.
        while (parser.S() != JsonToken.END_OBJECT) {
            final String fieldName = parser.C();
            parser.S();

            parseField(result, fieldName, parser);

            parser.T();
        }

        return result;
    }

    public static LoginResponse parseString(final String json)
            throws IOException {
        JsonParser parser = JsonFactoryHolder
                .factory
                .createParser(json);
        parser.S();
        return parseResponse(parser);
    }
}
