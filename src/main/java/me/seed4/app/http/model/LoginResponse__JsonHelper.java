/*
 * Serializes and parses LoginResponse, whose only mapped member is the int code under the JSON key
 * "code". parseFromJson walks the outer object key by key, sends each value to processSingleField,
 * and discards unread nested values. The String overloads set up Jackson through
 * JsonFactoryHolder.APP_FACTORY.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class LoginResponse__JsonHelper {
   public static LoginResponse parseFromJson(JsonParser jp) throws IOException {
      LoginResponse instance = new LoginResponse();
      if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
         // For a non-object token, skipChildren consumes an array or object entirely and null is
         // returned.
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

   public static boolean processSingleField(LoginResponse instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("code".equals(fieldName)) {
         instance.code = jp.getValueAsInt();
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static LoginResponse parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      // Advances onto the first token so the stream method can see START_OBJECT. An empty string
      // gives no token and thus null.
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator generator, LoginResponse object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         generator.writeStartObject();
      }

      // Always writes code, so a new LoginResponse becomes {"code":0}.
      generator.writeNumberField("code", object.code);
      if(writeStartAndEndObject) {
         generator.writeEndObject();
      }

   }

   public static String serializeToJson(LoginResponse object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
