/*
 * Serialises UpdateTokenResponse to JSON and back through Jackson's streaming API, handling a
 * single integer key, code. The text reader primes a parser from the shared factory with nextToken
 * and passes it on. The parser reader then loops until the object's closing brace, feeding each
 * value to processSingleField. The text writer builds a generator over a StringWriter, writes a
 * full object and closes the generator.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class UpdateTokenResponse__JsonHelper {
    public static UpdateTokenResponse parseFromJson(JsonParser jsonParser) throws IOException {
        UpdateTokenResponse instance = new UpdateTokenResponse();
        // A top-level value that is not an object makes the result null, with skipChildren
        // consuming an array if one was given.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            instance = null;
        } else {
            while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                // Moves from the field name onto its value, the token processSingleField reads.
                jsonParser.nextToken();
                processSingleField(instance, fieldName, jsonParser);
                jsonParser.skipChildren();
            }
        }
        return instance;
    }
    
    public static boolean processSingleField(UpdateTokenResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
        boolean fieldFound = false;
        if ("code".equals(fieldName)) {
            instance.code = jsonParser.getValueAsInt();
            fieldFound = true;
        }
        return fieldFound;
    }
    
    public static UpdateTokenResponse parseFromJson(String jsonString) throws IOException {
        JsonParser jsonParser = JsonFactoryHolder.APP_FACTORY.createParser(jsonString);
        jsonParser.nextToken();
        return parseFromJson(jsonParser);
    }
    
    public static void serializeToJson(JsonGenerator jsonGenerator, UpdateTokenResponse updateTokenResponse, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // code is always written, even when it is 0 because no code was parsed.
        jsonGenerator.writeNumberField("code", updateTokenResponse.code);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
    
    public static String serializeToJson(UpdateTokenResponse updateTokenResponse) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
        serializeToJson(jsonGenerator, updateTokenResponse, true);
        jsonGenerator.close();
        return stringWriter.toString();
    }
}
