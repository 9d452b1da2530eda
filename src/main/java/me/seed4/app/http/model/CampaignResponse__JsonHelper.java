/*
 * Maps CampaignResponse to and from JSON, handing each element of the campaigns array to
 * Campaign__JsonHelper for both parsing and writing. Parsing loops over the object's keys, and
 * processSingleField's return value reports whether it recognised a key.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

public final class CampaignResponse__JsonHelper {
  public static CampaignResponse parseFromJson(JsonParser jp) throws IOException {
    CampaignResponse instance = new CampaignResponse();
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      processSingleField(instance, fieldName, jp);
      // After campaigns is read the parser already sits on END_ARRAY, so this does nothing there;
      // it only matters for unrecognised object or array values.
      jp.skipChildren();
    }
    return instance;
  }
  
  public static boolean processSingleField(CampaignResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jp.getValueAsInt();
      return true;
    }
    else if ("campaigns".equals(fieldName)) {
      ArrayList<Campaign> collection1 = null;
      // A non-array value such as null leaves campaigns null, while [] gives an empty list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        collection1 = new ArrayList<Campaign>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          Campaign collection1_item = Campaign__JsonHelper.parseFromJson(jp);
          // Elements that aren't objects come back null and are dropped, so [{...}, 5] yields a
          // one-item list.
          if (collection1_item != null) {
            collection1.add(collection1_item);
          }
        }
      }
      instance.campaigns = collection1;
      return true;
    }
    return false;
  }
  
  public static CampaignResponse parseFromJson(String inputString) throws IOException {
    JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
    jp.nextToken();
    return parseFromJson(jp);
  }
  
  /**
   * Passing false writes only the fields, which lets a caller place them inside an object it has
   * already opened.
   */
  public static void serializeToJson(JsonGenerator generator, CampaignResponse object, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      generator.writeStartObject();
    }
    
    generator.writeNumberField("code", object.code);
    // A null list omits the campaigns key entirely, and null elements are skipped, so [c, null] is
    // written as a one-element array.
    if (object.campaigns != null) {
      generator.writeFieldName("campaigns");
      generator.writeStartArray();
      for (Campaign element : object.campaigns) {
        if (element != null) {
          Campaign__JsonHelper.serializeToJson(generator, element, true);
        }
      }
      generator.writeEndArray();
    }
    
    if (writeStartAndEndObject) {
      generator.writeEndObject();
    }
  }
  
  public static String serializeToJson(CampaignResponse object) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = JsonFactoryHolder.APP_FACTORY.createGenerator(writer);
    serializeToJson(generator, object, true);
    generator.close();
    return writer.toString();
  }
}
