/*
 * Reads and writes NasContainer as an object whose one recognized key is "Nas", passing the nested
 * value to Nas__JsonHelper in both directions. The String overloads wrap the stream methods using
 * JsonFactoryHolder.APP_FACTORY.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class NasContainer__JsonHelper {
   /**
    * A non-object start, including an empty string given to the String overload, yields null.
    */
   public static NasContainer parseFromJson(JsonParser jp) throws IOException {
      NasContainer instance = new NasContainer();
      if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
         jp.skipChildren();
         instance = null;
      } else {
         while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            processSingleField(instance, fieldName, jp);
            // After a nested Nas is parsed, the parser sits on its END_OBJECT, which skipChildren
            // leaves alone. Only unread values under unknown keys are skipped.
            jp.skipChildren();
         }
      }

      return instance;
   }

   public static boolean processSingleField(NasContainer instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("Nas".equals(fieldName)) {
         // A non-object value here makes Nas__JsonHelper return null, leaving nas null.
         instance.nas = Nas__JsonHelper.parseFromJson(jp);
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static NasContainer parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator jsonGenerator, NasContainer object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         jsonGenerator.writeStartObject();
      }

      if(object.nas != null) {
         jsonGenerator.writeFieldName("Nas");
         // Passing true gives the nested object its own braces after the name, as in
         // {"Nas":{"id":0}}.
         Nas__JsonHelper.serializeToJson(jsonGenerator, object.nas, true);
      }

      if(writeStartAndEndObject) {
         jsonGenerator.writeEndObject();
      }

   }

   public static String serializeToJson(NasContainer object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
