/*
 * Converts Subscription to and from a flat JSON object with four text keys and four whole-number
 * keys, using Jackson's streaming API. The string reader steps a new parser onto its first token
 * and passes it to the parser reader, which matches each key in processSingleField and skips
 * unknown ones. Status__JsonHelper calls the parser reader directly for its nested subscription.
 * Writing omits null text fields but always emits the numbers.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Subscription__JsonHelper {
    public static Subscription parseFromJson(JsonParser jsonParser) throws IOException {
        Subscription instance = new Subscription();
        // For a nested subscription holding JSON null this returns null, leaving the parser on
        // that null token.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            instance = null;
        } else {
            while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                processSingleField(instance, fieldName, jsonParser);
                // A no-op after scalar values; after an unknown object or array value it consumes
                // the whole value.
                jsonParser.skipChildren();
            }
        }
        return instance;
    }
    
    public static boolean processSingleField(Subscription instance, String fieldName, JsonParser jsonParser) throws IOException {
        boolean fieldFound = false;
        if ("period".equals(fieldName)) {
            // A JSON null stores null; a numeric value is kept as text, so 30 becomes "30".
            instance.period = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("exchangeRate".equals(fieldName)) {
            // Read as long: numeric text such as "12" is parsed, and a null or non-numeric value
            // gives 0.
            instance.exchangeRate = jsonParser.getValueAsLong();
            fieldFound = true;
        } else if ("rate".equals(fieldName)) {
            instance.rate = jsonParser.getValueAsLong();
            fieldFound = true;
        } else if ("fee".equals(fieldName)) {
            instance.fee = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("type".equals(fieldName)) {
            instance.type = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        } else if ("startDate".equals(fieldName)) {
            instance.startDate = jsonParser.getValueAsLong();
            fieldFound = true;
        } else if ("nextDate".equals(fieldName)) {
            instance.nextDate = jsonParser.getValueAsLong();
            fieldFound = true;
        } else if ("account".equals(fieldName)) {
            instance.account = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        }
        return fieldFound;
    }
    
    public static Subscription parseFromJson(String jsonString) throws IOException {
        JsonParser jsonParser = JsonFactoryHolder.APP_FACTORY.createParser(jsonString);
        // An empty string yields no first token, so the parser reader sees a null token and
        // returns null.
        jsonParser.nextToken();
        return parseFromJson(jsonParser);
    }
    
    public static void serializeToJson(JsonGenerator jsonGenerator, Subscription subscription, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (subscription.period != null) {
            jsonGenerator.writeStringField("period", subscription.period);
        }
        // Written even when 0, so an absent key on input reappears as 0 on output.
        jsonGenerator.writeNumberField("exchangeRate", subscription.exchangeRate);
        jsonGenerator.writeNumberField("rate", subscription.rate);
        if (subscription.fee != null) {
            jsonGenerator.writeStringField("fee", subscription.fee);
        }
        if (subscription.type != null) {
            jsonGenerator.writeStringField("type", subscription.type);
        }
        jsonGenerator.writeNumberField("startDate", subscription.startDate);
        jsonGenerator.writeNumberField("nextDate", subscription.nextDate);
        if (subscription.account != null) {
            jsonGenerator.writeStringField("account", subscription.account);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
    
    public static String serializeToJson(Subscription subscription) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
        serializeToJson(jsonGenerator, subscription, true);
        // Closing flushes the generator so the StringWriter holds the complete object before it is
        // read.
        jsonGenerator.close();
        return stringWriter.toString();
    }
}
