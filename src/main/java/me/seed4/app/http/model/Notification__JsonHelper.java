/*
 * Converts Notification to and from JSON, with string keys action, message and type and a long
 * under created. Because it is in the same package, it can set Notification's package-private
 * fields directly. The String overloads build a parser or generator from
 * JsonFactoryHolder.APP_FACTORY around the stream methods.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class Notification__JsonHelper {
   public static Notification parseFromJson(JsonParser jp) throws IOException {
      Notification instance = new Notification();
      // Anything but an object, such as a top-level array, is skipped whole and produces null.
      if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
         jp.skipChildren();
         instance = null;
      } else {
         while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            processSingleField(instance, fieldName, jp);
            // Consumes any object or array value the field handler did not read, keeping the loop
            // aligned on field names.
            jp.skipChildren();
         }
      }

      return instance;
   }

   public static boolean processSingleField(Notification instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("created".equals(fieldName)) {
         // getValueAsLong keeps values beyond the int range, such as 5000000000. JSON null or
         // non-numeric text gives 0.
         instance.created = jp.getValueAsLong();
      } else if("action".equals(fieldName)) {
         // JSON null maps to null, and other scalars keep their text.
         instance.action = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else if("message".equals(fieldName)) {
         instance.message = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else if("type".equals(fieldName)) {
         instance.type = jp.getCurrentToken() != JsonToken.VALUE_NULL?jp.getText():null;
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static Notification parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator generator, Notification object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         generator.writeStartObject();
      }

      // created is always written, even when 0, and null strings are left out, e.g. {"created":0}
      // for a fresh Notification.
      generator.writeNumberField("created", object.created);
      if(object.action != null) {
         generator.writeStringField("action", object.action);
      }

      if(object.message != null) {
         generator.writeStringField("message", object.message);
      }

      if(object.type != null) {
         generator.writeStringField("type", object.type);
      }

      if(writeStartAndEndObject) {
         generator.writeEndObject();
      }

   }

   public static String serializeToJson(Notification object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      // Closing flushes the generator's buffered output into the StringWriter, and reading it
      // earlier could return incomplete text.
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
