/*
 * Maps Campaign to and from JSON field by field. processSingleField matches each known key and
 * converts its value to the field's type, and the writer emits the same keys back. Strings may be
 * null, while the boolean and long fields always have a value.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Campaign__JsonHelper {
  public static Campaign parseFromJson(JsonParser jp) throws IOException {
    Campaign instance = new Campaign();
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value, stores it if known, then skips any unread
    // nested structure before the next key.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      processSingleField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }
  
  public static boolean processSingleField(Campaign instance, String fieldName, JsonParser jp) throws IOException {
    if ("offer".equals(fieldName)) {
      // The VALUE_NULL test is needed because getText on a JSON null returns the text null rather
      // than a null reference.
      instance.offer = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("code".equals(fieldName)) {
      // getValueAsBoolean turns true, the string "true" or a nonzero integer into true, and
      // anything else into false; for example, "code":1 gives true.
      instance.code = jp.getValueAsBoolean();
      return true;
    }
    else if ("name".equals(fieldName)) {
      instance.name = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("iphoneIcon".equals(fieldName)) {
      instance.iphoneIcon = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("nextOffer".equals(fieldName)) {
      // Non-numeric values give 0 and fractions are truncated, so "nextOffer":3.9 stores 3.
      instance.nextOffer = jp.getValueAsLong();
      return true;
    }
    else if ("message".equals(fieldName)) {
      instance.message = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("title".equals(fieldName)) {
      instance.title = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("ipadIcon".equals(fieldName)) {
      instance.ipadIcon = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    else if ("usedOffer".equals(fieldName)) {
      instance.usedOffer = jp.getValueAsLong();
      return true;
    }
    else if ("url".equals(fieldName)) {
      instance.url = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getText() : null;
      return true;
    }
    return false;
  }
  
  /**
   * An empty string has no first token, so the stream-level parse sees null and returns null
   * instead of a Campaign.
   */
  public static Campaign parseFromJson(String inputString) throws IOException {
    JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
    jp.nextToken();
    return parseFromJson(jp);
  }
  
  public static void serializeToJson(JsonGenerator generator, Campaign object, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      generator.writeStartObject();
    }
    
    // String fields are written only when non-null, so a null title is absent from the output and
    // reads back as null.
    if (object.offer != null) {
      generator.writeStringField("offer", object.offer);
    }
    // Primitive fields are always written, so a Campaign that never set usedOffer still emits
    // "usedOffer":0.
    generator.writeBooleanField("code", object.code);
    if (object.name != null) {
      generator.writeStringField("name", object.name);
    }
    if (object.iphoneIcon != null) {
      generator.writeStringField("iphoneIcon", object.iphoneIcon);
    }
    generator.writeNumberField("nextOffer", object.nextOffer);
    if (object.message != null) {
      generator.writeStringField("message", object.message);
    }
    if (object.title != null) {
      generator.writeStringField("title", object.title);
    }
    if (object.ipadIcon != null) {
      generator.writeStringField("ipadIcon", object.ipadIcon);
    }
    generator.writeNumberField("usedOffer", object.usedOffer);
    if (object.url != null) {
      generator.writeStringField("url", object.url);
    }
    if (writeStartAndEndObject) {
      generator.writeEndObject();
    }
  }
  
  public static String serializeToJson(Campaign object) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = JsonFactoryHolder.APP_FACTORY.createGenerator(writer);
    serializeToJson(generator, object, true);
    generator.close();
    return writer.toString();
  }
}
