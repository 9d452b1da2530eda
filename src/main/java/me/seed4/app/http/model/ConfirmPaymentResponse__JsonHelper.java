/*
 * Reads and writes ConfirmPaymentResponse as JSON through Jackson's streaming parser and
 * generator. parseFromJson(String) moves the parser onto the first token before the stream-level
 * parse, and serializeToJson(Object) wraps the field writer in a full object.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class ConfirmPaymentResponse__JsonHelper {
  public static ConfirmPaymentResponse parseFromJson(JsonParser jp) throws IOException {
    ConfirmPaymentResponse instance = new ConfirmPaymentResponse();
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
  
  public static boolean processSingleField(ConfirmPaymentResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("code".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value can't be converted, such as a JSON null, so a
      // null code and a missing code both read as 0.
      instance.code = jp.getValueAsInt();
      return true;
    }
    return false;
  }
  
  public static ConfirmPaymentResponse parseFromJson(String inputString) throws IOException {
    JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
    jp.nextToken();
    return parseFromJson(jp);
  }
  
  public static void serializeToJson(JsonGenerator generator, ConfirmPaymentResponse object, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      generator.writeStartObject();
    }
    
    generator.writeNumberField("code", object.code);
    if (writeStartAndEndObject) {
      generator.writeEndObject();
    }
  }
  
  public static String serializeToJson(ConfirmPaymentResponse object) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = JsonFactoryHolder.APP_FACTORY.createGenerator(writer);
    serializeToJson(generator, object, true);
    // Closing the generator flushes its buffered output into the StringWriter; reading the writer
    // before this could return a partial document.
    generator.close();
    return writer.toString();
  }
}
