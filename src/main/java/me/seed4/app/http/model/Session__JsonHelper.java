/*
 * Maps Session to and from a flat JSON object of six text keys and one numeric key, using
 * Jackson's streaming parser and generator. The string reader advances a fresh parser to its first
 * token and hands it to the parser reader, whose loop passes each value to processSingleField by
 * key; keys it does not know are skipped. The writer emits each text field only when it is
 * non-null and always writes acctstarttime. So an object parsed and then rewritten drops null
 * strings but keeps a zero start time.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Session__JsonHelper {
    public static Session parseFromJson(JsonParser jsonParser) throws IOException {
        Session instance = new Session();
        // Non-object input such as an array, a JSON null or an empty string produces null instead
        // of a Session.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            instance = null;
        } else {
            while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                // processSingleField expects the parser to sit on the value token, so the
                // preceding nextToken must stay ahead of it.
                processSingleField(instance, fieldName, jsonParser);
                jsonParser.skipChildren();
            }
        }
        return instance;
    }
    
    public static boolean processSingleField(Session instance, String fieldName, JsonParser jsonParser) throws IOException {
        boolean fieldFound = false;
        if ("nasdnsaddress".equals(fieldName)) {
            // A JSON null leaves the field null; a number token is stored as its text, so 42
            // becomes "42".
            instance.nasdnsaddress = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("calledstationid".equals(fieldName)) {
            instance.calledstationid = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("framedipaddress".equals(fieldName)) {
            instance.framedipaddress = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("callingstationid".equals(fieldName)) {
            instance.callingstationid = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("nasipaddress".equals(fieldName)) {
            instance.nasipaddress = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("acctuniqueid".equals(fieldName)) {
            instance.sessionid = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("acctstarttime".equals(fieldName)) {
            // Numbers are read as long; a null or missing value leaves 0, and a repeated key keeps
            // the last value.
            instance.starttime = jsonParser.getValueAsLong();
            fieldFound = true;
        }
        return fieldFound;
    }
    
    public static Session parseFromJson(String jsonString) throws IOException {
        JsonParser jsonParser = JsonFactoryHolder.APP_FACTORY.createParser(jsonString);
        jsonParser.nextToken();
        return parseFromJson(jsonParser);
    }
    
    public static void serializeToJson(JsonGenerator jsonGenerator, Session session, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (session.nasdnsaddress != null) {
            jsonGenerator.writeStringField("nasdnsaddress", session.nasdnsaddress);
        }
        if (session.calledstationid != null) {
            jsonGenerator.writeStringField("calledstationid", session.calledstationid);
        }
        if (session.framedipaddress != null) {
            jsonGenerator.writeStringField("framedipaddress", session.framedipaddress);
        }
        if (session.callingstationid != null) {
            jsonGenerator.writeStringField("callingstationid", session.callingstationid);
        }
        if (session.nasipaddress != null) {
            jsonGenerator.writeStringField("nasipaddress", session.nasipaddress);
        }
        if (session.sessionid != null) {
            jsonGenerator.writeStringField("acctuniqueid", session.sessionid);
        }
        // Written unconditionally because a primitive has no null state; 0 appears when no start
        // time was parsed.
        jsonGenerator.writeNumberField("acctstarttime", session.starttime);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
    
    public static String serializeToJson(Session session) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
        serializeToJson(jsonGenerator, session, true);
        // close flushes the generator's buffer into the StringWriter; calling toString before it
        // could miss output.
        jsonGenerator.close();
        return stringWriter.toString();
    }
}
