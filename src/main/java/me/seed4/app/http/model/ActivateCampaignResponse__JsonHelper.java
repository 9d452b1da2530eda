/*
 * Converts ActivateCampaignResponse to and from JSON with the Jackson streaming API. The string
 * entry points build a parser or generator from JsonFactoryHolder.APP_FACTORY and hand off to the
 * stream-level methods. Parsing walks the object's fields and passes each one to
 * processSingleField.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class ActivateCampaignResponse__JsonHelper {
  public static ActivateCampaignResponse parseFromJson(JsonParser jp) throws IOException {
    ActivateCampaignResponse instance = new ActivateCampaignResponse();
    // Anything other than an object yields null, including an empty input whose first token is
    // null; skipChildren steps past a rejected array or object.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      processSingleField(instance, fieldName, jp);
      // Skips any nested object or array left unread, so an unknown field like "extra":{"a":1} is
      // passed over and parsing resumes at the next key.
      jp.skipChildren();
    }
    return instance;
  }
  
  public static boolean processSingleField(ActivateCampaignResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jp.getValueAsInt();
      return true;
    }
    return false;
  }
  
  public static ActivateCampaignResponse parseFromJson(String inputString) throws IOException {
    JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
    jp.nextToken();
    return parseFromJson(jp);
  }
  
  public static void serializeToJson(JsonGenerator generator, ActivateCampaignResponse object, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      generator.writeStartObject();
    }
    
    generator.writeNumberField("code", object.code);
    if (writeStartAndEndObject) {
      generator.writeEndObject();
    }
  }
  
  public static String serializeToJson(ActivateCampaignResponse object) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = JsonFactoryHolder.APP_FACTORY.createGenerator(writer);
    serializeToJson(generator, object, true);
    generator.close();
    return writer.toString();
  }
}
