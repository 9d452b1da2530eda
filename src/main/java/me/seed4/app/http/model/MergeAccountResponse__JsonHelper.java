/*
 * Moves MergeAccountResponse between Java and JSON, covering only its int code under "code".
 * Parsing reads keys until END_OBJECT and ignores unknown ones. Writing emits code, optionally
 * inside its own braces.
 */
package me.seed4.app.http.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.io.StringWriter;

public final class MergeAccountResponse__JsonHelper {
   public static MergeAccountResponse parseFromJson(JsonParser jp) throws IOException {
      MergeAccountResponse instance = new MergeAccountResponse();
      // Null is returned for any non-object start token, so callers must check before reading
      // code.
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

   /**
    * Returns true only for "code". Any other name leaves the value for the caller's skipChildren
    * to skip.
    */
   public static boolean processSingleField(MergeAccountResponse instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("code".equals(fieldName)) {
         instance.code = jp.getValueAsInt();
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static MergeAccountResponse parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   /**
    * With writeStartAndEndObject false, only the field is written, letting a caller add it to an
    * object it has already opened.
    */
   public static void serializeToJson(JsonGenerator generator, MergeAccountResponse object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         generator.writeStartObject();
      }

      generator.writeNumberField("code", object.code);
      if(writeStartAndEndObject) {
         generator.writeEndObject();
      }

   }

   public static String serializeToJson(MergeAccountResponse object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      // Closing flushes buffered output into the StringWriter before its text is read.
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
