/*
 * Maps NasDisplayResponse to JSON, reading "code" as an int and "nas" as an array of objects
 * handled by NasContainer__JsonHelper. Parsing walks each key of the outer object, hands the value
 * to processSingleField, then skips anything left unread. Serialization writes nas before code.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class NasDisplayResponse__JsonHelper {
   public static NasDisplayResponse parseFromJson(JsonParser jp) throws IOException {
      NasDisplayResponse instance = new NasDisplayResponse();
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

   public static boolean processSingleField(NasDisplayResponse instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("nas".equals(fieldName)) {
         // Any non-array value, including JSON null or an object, leaves nas null. The outer
         // loop's skipChildren then skips an object value.
         if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
            List<NasContainer> nasArr = new ArrayList<>();

            // Each nextToken puts the parser on an element's first token. For [{"Nas":{}}, 5], the
            // number parses to null and is dropped, giving a one-item list. An empty array gives
            // an empty list rather than null.
            while(jp.nextToken() != JsonToken.END_ARRAY) {
               NasContainer item = NasContainer__JsonHelper.parseFromJson(jp);
               if(item != null) {
                  nasArr.add(item);
               }
            }

            instance.nas = nasArr;
         } else {
            instance.nas = null;
         }
      } else if("code".equals(fieldName)) {
         // A JSON null or non-numeric string under code reads as 0.
         instance.code = jp.getValueAsInt();
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static NasDisplayResponse parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator jsonGenerator, NasDisplayResponse object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         jsonGenerator.writeStartObject();
      }

      // A null list omits the key. Null elements are skipped, so the written array can be shorter
      // than the list.
      if(object.nas != null) {
         jsonGenerator.writeFieldName("nas");
         jsonGenerator.writeStartArray();

         for(NasContainer child : object.nas) {
            if(child != null) {
               NasContainer__JsonHelper.serializeToJson(jsonGenerator, child, true);
            }
         }

         jsonGenerator.writeEndArray();
      }

      jsonGenerator.writeNumberField("code", object.code);
      if(writeStartAndEndObject) {
         jsonGenerator.writeEndObject();
      }

   }

   public static String serializeToJson(NasDisplayResponse object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
