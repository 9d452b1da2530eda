/*
 * Converts ExtendResponse to and from JSON with Jackson's streaming API, handling its single int
 * field under the key "code". The String overloads wrap the stream methods, creating a parser or
 * generator from JsonFactoryHolder.APP_FACTORY.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class ExtendResponse__JsonHelper {
   /**
    * The parser must already sit on the value's first token. A non-object is skipped and gives
    * null, and a repeated key overwrites the earlier value.
    */
   public static ExtendResponse parseFromJson(JsonParser jp) throws IOException {
      ExtendResponse instance = new ExtendResponse();
      if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
         jp.skipChildren();
         instance = null;
      } else {
         while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            processSingleField(instance, fieldName, jp);
            // Skips an object or array value that processSingleField left unread, such as one
            // under an unknown key, so the next nextToken reaches the following field name.
            jp.skipChildren();
         }
      }

      return instance;
   }

   public static boolean processSingleField(ExtendResponse instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("code".equals(fieldName)) {
         // getValueAsInt yields 0 for JSON null or non-numeric text and parses a numeric string,
         // so "12" becomes 12.
         instance.code = jp.getValueAsInt();
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static ExtendResponse parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator generator, ExtendResponse object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         generator.writeStartObject();
      }

      generator.writeNumberField("code", object.code);
      if(writeStartAndEndObject) {
         generator.writeEndObject();
      }

   }

   public static String serializeToJson(ExtendResponse object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
