/*
 * Reads and writes ProductResponse as JSON: an int code, a subscription object delegated to
 * Subscription__JsonHelper, and two arrays whose elements go to ExtendRate__JsonHelper and
 * Product__JsonHelper. Parsing loops over the outer object's keys, dispatches each value by name,
 * and skips whatever is left unconsumed. Serialization emits code, subscription, extendRates and
 * products in that order, leaving out null members. The String overloads create a parser or
 * generator from JsonFactoryHolder.APP_FACTORY.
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

public final class ProductResponse__JsonHelper {
   /**
    * Expects the parser on the response's opening token, and returns null for an empty input
    * string or a top-level array.
    */
   public static ProductResponse parseFromJson(JsonParser jp) throws IOException {
      ProductResponse instance = new ProductResponse();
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

   public static boolean processSingleField(ProductResponse instance, String fieldName, JsonParser jp) throws IOException {
      boolean fieldFound = true;
      if("code".equals(fieldName)) {
         instance.code = jp.getValueAsInt();
      } else if("subscription".equals(fieldName)) {
         // Whatever Subscription__JsonHelper returns is stored, replacing any value read under an
         // earlier duplicate key.
         instance.subscription = Subscription__JsonHelper.parseFromJson(jp);
      } else if("extendRates".equals(fieldName)) {
         // A value that is not an array, such as JSON null, sets extendRates to null instead of an
         // empty list.
         if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
            List<ExtendRate> extendRatesArr = new ArrayList<>();

            // The loop ends on the matching END_ARRAY. Elements for which the helper returns null
            // are dropped, so list indices may not match positions in the JSON array.
            while(jp.nextToken() != JsonToken.END_ARRAY) {
               ExtendRate rate = ExtendRate__JsonHelper.parseFromJson(jp);
               if(rate != null) {
                  extendRatesArr.add(rate);
               }
            }

            instance.extendRates = extendRatesArr;
         } else {
            instance.extendRates = null;
         }
      } else if("products".equals(fieldName)) {
         // Same scheme as extendRates: [] gives an empty list and non-arrays give null.
         if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
            List<Product> productsArr = new ArrayList<>();

            while(jp.nextToken() != JsonToken.END_ARRAY) {
               Product product = Product__JsonHelper.parseFromJson(jp);
               if(product != null) {
                  productsArr.add(product);
               }
            }

            instance.products = productsArr;
         } else {
            instance.products = null;
         }
      } else {
         fieldFound = false;
      }

      return fieldFound;
   }

   public static ProductResponse parseFromJson(String inputString) throws IOException {
      JsonParser jp = JsonFactoryHolder.APP_FACTORY.createParser(inputString);
      jp.nextToken();
      return parseFromJson(jp);
   }

   public static void serializeToJson(JsonGenerator jsonGenerator, ProductResponse object, boolean writeStartAndEndObject) throws IOException {
      if(writeStartAndEndObject) {
         jsonGenerator.writeStartObject();
      }

      // code is always written, so a default instance serializes as {"code":0}.
      jsonGenerator.writeNumberField("code", object.code);
      if(object.subscription != null) {
         jsonGenerator.writeFieldName("subscription");
         Subscription__JsonHelper.serializeToJson(jsonGenerator, object.subscription, true);
      }

      if(object.extendRates != null) {
         jsonGenerator.writeFieldName("extendRates");
         jsonGenerator.writeStartArray();

         // Null entries are skipped, so a list holding a rate and a null writes a one-element
         // array.
         for(ExtendRate child : object.extendRates) {
            if(child != null) {
               ExtendRate__JsonHelper.serializeToJson(jsonGenerator, child, true);
            }
         }

         jsonGenerator.writeEndArray();
      }

      if(object.products != null) {
         jsonGenerator.writeFieldName("products");
         jsonGenerator.writeStartArray();

         for(Product child : object.products) {
            if(child != null) {
               Product__JsonHelper.serializeToJson(jsonGenerator, child, true);
            }
         }

         jsonGenerator.writeEndArray();
      }

      if(writeStartAndEndObject) {
         jsonGenerator.writeEndObject();
      }

   }

   public static String serializeToJson(ProductResponse object) throws IOException {
      StringWriter stringWriter = new StringWriter();
      JsonGenerator jsonGenerator = JsonFactoryHolder.APP_FACTORY.createGenerator(stringWriter);
      serializeToJson(jsonGenerator, object, true);
      jsonGenerator.close();
      return stringWriter.toString();
   }
}
