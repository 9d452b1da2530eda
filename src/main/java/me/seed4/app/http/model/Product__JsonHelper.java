/*
 * Converts Product values to and from JSON with Jackson's streaming API under the keys revenue,
 * period, price and name. The string reader builds a parser from the shared factory, steps onto
 * the first token and defers to the parser reader. That reader walks each field and hands its
 * value to processSingleField. The string writer likewise wraps a generator around a StringWriter
 * and defers to the generator writer. Unknown keys are skipped, and a null name is left out of the
 * output.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Product__JsonHelper {
    public static Product parseFromJson(JsonParser jsonParser) throws IOException {
        Product instance = new Product();
        // Any non-object value gives null; skipChildren swallows an array whole and does nothing
        // for a scalar or for the null token of an empty input.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            instance = null;
        } else {
            while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                processSingleField(instance, fieldName, jsonParser);
                // Skips an unrecognised key's object or array value, so the next step lands on a
                // field name rather than inside that value.
                jsonParser.skipChildren();
            }
        }
        return instance;
    }
    
    public static boolean processSingleField(Product instance, String fieldName, JsonParser jsonParser) throws IOException {
        boolean fieldFound = false;
        if ("revenue".equals(fieldName)) {
            // Narrowed from double, so 19.99 is kept only to float precision; null or non-numeric
            // text gives 0.
            instance.revenue = (float) jsonParser.getValueAsDouble();
            fieldFound = true;
        } else if ("period".equals(fieldName)) {
            instance.period = jsonParser.getValueAsInt();
            fieldFound = true;
        } else if ("price".equals(fieldName)) {
            instance.price = (float) jsonParser.getValueAsDouble();
            fieldFound = true;
        } else if ("name".equals(fieldName)) {
            instance.name = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getText();
            fieldFound = true;
        }
        return fieldFound;
    }
    
    public static Product parseFromJson(String jsonString) throws IOException {
        JsonParser jsonParser = JsonFactoryHolder.APP_FACTORY.createParser(jsonString);
        jsonParser.nextToken();
        return parseFromJson(jsonParser);
    }
    
    public static void serializeToJson(JsonGenerator jsonGenerator, Product product, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("revenue", product.revenue);
        jsonGenerator.writeNumberField("period", product.period);
        jsonGenerator.writeNumberField("price", product.price);
        if (product.name != null) {
            jsonGenerator.writeStringField("name", product.name);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
    
    public static String serializeToJson(Product product) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
        serializeToJson(jsonGenerator, product, true);
        jsonGenerator.close();
        return stringWriter.toString();
    }
}
