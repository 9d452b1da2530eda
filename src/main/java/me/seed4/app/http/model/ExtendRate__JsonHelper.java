/*
 * Reads and writes ExtendRate as JSON using Jackson's streaming parser, converting period to a
 * long, credits to a float and name to a nullable string.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class ExtendRate__JsonHelper {
  public static ExtendRate parseFromJson(JsonParser jp) throws IOException {
    ExtendRate instance = new ExtendRate();
    // A top-level array or null yields null, and skipChildren moves past the array's contents.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      processSingleField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }
  
  public static boolean processSingleField(ExtendRate instance, String fieldName, JsonParser jp) throws IOException {
    if ("period".equals(fieldName)) {
      // A string like "30" is converted to 30, and an unconvertible value gives 0.
      instance.period = jp.getValueAsLong();
      return true;
    }
    else if ("credits".equals(fieldName)) {
      // The value is parsed as a double and then narrowed, so it keeps only float precision; 1.5
      // survives exactly, but 0.1 becomes the nearest float.
      instance.credits = (float) jp.getValueAsDouble();
      return true;
    }
    else if ("name".equals(fieldName)) {
      // A JSON null must be caught first, since getText would otherwise yield the four-letter text
      // null.
      instance.name = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jp.getText();
      return true;
    }
    return false;
  }
  
  public static ExtendRate parseFromJson(String inputString) throws IOException {
    JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
    jp.nextToken();
    return parseFromJson(jp);
  }
  
  public static void serializeToJson(JsonGenerator generator, ExtendRate object, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      generator.writeStartObject();
    }
    
    generator.writeNumberField("period", object.period);
    // period and credits are always written and default to 0 when never set, while the next check
    // leaves name out when it is null.
    generator.writeNumberField("credits", object.credits);
    if (object.name != null) {
      generator.writeStringField("name", object.name);
    }
    if (writeStartAndEndObject) {
      generator.writeEndObject();
    }
  }
  
  public static String serializeToJson(ExtendRate object) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = JsonFactoryHolder.APP_FACTORY.createGenerator(writer);
    serializeToJson(generator, object, true);
    generator.close();
    return writer.toString();
  }
}
