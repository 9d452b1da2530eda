/*
 * Reads and writes the Status JSON object with Jackson's streaming API, handing the nested
 * notification, the subscription and each sessions entry to their own helpers on the same parser
 * or generator. The parser reader loops over fields, lets processSingleField fill one by key, then
 * skips whatever an unknown key held. Nested readers must leave the parser on their closing token
 * for this loop to stay aligned. Output key order differs from the declaration order, which is
 * harmless because reading matches by name.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

public final class Status__JsonHelper {
    public static Status parseFromJson(JsonParser jsonParser) throws IOException {
        Status instance = new Status();
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            instance = null;
        } else {
            while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                processSingleField(instance, fieldName, jsonParser);
                jsonParser.skipChildren();
            }
        }
        return instance;
    }
    
    public static boolean processSingleField(Status instance, String fieldName, JsonParser jsonParser) throws IOException {
        boolean fieldFound = false;
        if ("notification".equals(fieldName)) {
            instance.notification = Notification__JsonHelper.parseFromJson(jsonParser);
            fieldFound = true;
        } else if ("expires".equals(fieldName)) {
            instance.expires = jsonParser.getValueAsLong();
            fieldFound = true;
        } else if ("sessions".equals(fieldName)) {
            ArrayList<Session> sessions = null;
            // Anything but an array, JSON null included, leaves sessions null rather than an empty
            // list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                sessions = new ArrayList<Session>();
                while ((jsonParser.nextToken()) != JsonToken.END_ARRAY) {
                    Session parsed = Session__JsonHelper.parseFromJson(jsonParser);
                    // Elements that are not objects parse to null and are dropped, so [{...},
                    // null, {...}] yields two sessions.
                    if (parsed != null) {
                        sessions.add(parsed);
                    }
                }
            }
            instance.sessions = sessions;
            fieldFound = true;
        } else if ("code".equals(fieldName)) {
            instance.code = jsonParser.getValueAsInt();
            fieldFound = true;
        } else if ("balance".equals(fieldName)) {
            // The double value is narrowed to float; null or non-numeric text gives 0.
            instance.balance = (float) jsonParser.getValueAsDouble();
            fieldFound = true;
        } else if ("userip".equals(fieldName)) {
            instance.userip = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("subscription".equals(fieldName)) {
            instance.subscription = Subscription__JsonHelper.parseFromJson(jsonParser);
            fieldFound = true;
        } else if ("confirmed".equals(fieldName)) {
            // Only JSON true, a non-zero integer or the text "true" gives true; a missing key
            // leaves false.
            instance.confirmed = jsonParser.getValueAsBoolean();
            fieldFound = true;
        }
        return fieldFound;
    }
    
    public static Status parseFromJson(String jsonString) throws IOException {
        JsonParser jsonParser = JsonFactoryHolder.APP_FACTORY.createParser(jsonString);
        // Stepping to the first token is required; the reader checks the current token and would
        // otherwise see none and return null.
        jsonParser.nextToken();
        return parseFromJson(jsonParser);
    }
    
    public static void serializeToJson(JsonGenerator jsonGenerator, Status status, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null nested objects are omitted, while each present one is written as a complete object
        // under its key.
        if (status.notification != null) {
            jsonGenerator.writeFieldName("notification");
            Notification__JsonHelper.serializeToJson(jsonGenerator, status.notification, true);
        }
        jsonGenerator.writeNumberField("expires", status.expires);
        if (status.sessions != null) {
            jsonGenerator.writeFieldName("sessions");
            jsonGenerator.writeStartArray();
            for (Session session : status.sessions) {
                // Null list entries are skipped, so the written array can be shorter than the
                // list.
                if (session != null) {
                    Session__JsonHelper.serializeToJson(jsonGenerator, session, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        jsonGenerator.writeNumberField("code", status.code);
        jsonGenerator.writeNumberField("balance", status.balance);
        if (status.userip != null) {
            jsonGenerator.writeStringField("userip", status.userip);
        }
        if (status.subscription != null) {
            jsonGenerator.writeFieldName("subscription");
            Subscription__JsonHelper.serializeToJson(jsonGenerator, status.subscription, true);
        }
        // Primitives such as expires, code, balance and confirmed are always written, with their
        // defaults when never set.
        jsonGenerator.writeBooleanField("confirmed", status.confirmed);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
    
    public static String serializeToJson(Status status) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
        serializeToJson(jsonGenerator, status, true);
        jsonGenerator.close();
        return stringWriter.toString();
    }
}
