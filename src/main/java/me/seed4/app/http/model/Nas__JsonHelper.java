/*
 * Converts Nas to and from JSON, renaming fields on the way: the key nasname fills ip and
 * description fills info, while id and shortname match. The String overloads wrap the stream
 * methods with a parser or generator from JsonFactoryHolder.APP_FACTORY.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Nas__JsonHelper {
   /**
    * Returns null and skips the value when the parser is not on START_OBJECT. This is how
    * NasContainer__JsonHelper gets null for a non-object "Nas" value.
    */
   public static Nas parseFromJson(JsonParser jp) throws IOException {
      Nas instance = new Nas();
      if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
         jp.skipChildren();
         instance = null;
      } else {
         while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            processSingleField(instance, fieldName, jp);
            jp.skipChildren();
         }
      }

      return instance;
   }

   public static boolean processSingleField(Nas instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("nasname".equals(fieldName)) {
         // JSON null gives a Java null. Any other scalar is kept as its text, so the number 10
         // becomes "10".
         instance.ip = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else if("id".equals(fieldName)) {
         // A null or non-numeric id reads as 0, and a numeric string such as "7" reads as 7.
         instance.id = jp.getValueAsInt();
      } else if("shortname".equals(fieldName)) {
         instance.shortname = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else if("description".equals(fieldName)) {
         instance.info = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static Nas parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator generator, Nas object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         generator.writeStartObject();
      }

      // Null strings are omitted while id is always written, so the output follows the order
      // nasname, id, shortname, description with gaps, e.g. {"id":0} for an empty Nas.
      if(object.ip != null) {
         generator.writeStringField("nasname", object.ip);
      }

      generator.writeNumberField("id", object.id);
      if(object.shortname != null) {
         generator.writeStringField("shortname", object.shortname);
      }

      if(object.info != null) {
         generator.writeStringField("description", object.info);
      }

      if(writeStartAndEndObject) {
         generator.writeEndObject();
      }

   }

   public static String serializeToJson(Nas object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
