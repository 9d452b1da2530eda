/*
 * Reads an ApiResponse from a Jackson JsonParser: the value must be a JSON object, and each of its
 * fields goes to parseField. parseField fills the code field, fills the nas list through
 * NasEntryParser, and returns false for any other field name.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ResponseParser {

    public static ApiResponse parseResponse(JsonParser p)
            throws IOException {
        ApiResponse response = new ApiResponse();
        // Any token other than START_OBJECT here makes the result null instead of an empty
        // response.
        if (p.D() != JsonToken.START_OBJECT) {
            p.T();
            return null;
        }
        // Runs field by field until END_OBJECT; the result of parseField is not used, so unknown
        // names are simply passed over.
        while (p.S() != JsonToken.END_OBJECT) {
            String fn = p.C();
            p.S();
            parseField(response, fn, p);
            p.T();
        }
        return response;
    }

    public static ApiResponse parseResponseString(String response) throws IOException {
        // Uses the shared factory in JsonFactoryHolder and calls S once before handing the parser
        // on.
        JsonParser parser = JsonFactoryHolder.factory.createParser(response);
        parser.S();
        return parseResponse(parser);
    }

    public static boolean parseField(ApiResponse record, String fieldName, JsonParser p)
            throws IOException {
        if ("code".equals(fieldName)) {
            record.code = p.N();
            return true;
        } else if ("nas".equals(fieldName)) {
            JsonToken t = p.D();
            ArrayList<DisplayItem> nas = null;
            // A value other than an array leaves nasItems null. Inside an array, elements that
            // NasEntryParser returns as null are dropped, so an empty array gives an empty list.
            if (t == JsonToken.START_ARRAY) {
                nas = new ArrayList<>();
                while (p.S() != JsonToken.END_ARRAY) {
                    DisplayItem item = NasEntryParser.parse(p);
                    if (item != null) nas.add(item);
                }

            }
            record.nasItems = nas;
            return true;
        }
        return false;
    }
}
