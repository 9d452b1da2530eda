/*
 * Builds a CampaignResponse from JSON. parseCampaignJson creates a parser from the shared
 * JsonFactoryHolder factory and hands it to parseCampaignResponse. That method returns null unless
 * the parser's token is START_OBJECT; otherwise it passes each field name to readResponseField.
 * readResponseField fills code or campaigns and returns false for any other name, and the caller
 * ignores that result.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CampaignResponseParser {
   public static CampaignResponse parseCampaignResponse(JsonParser parser) throws IOException {
      CampaignResponse response = new CampaignResponse();
      if (parser.D() != JsonToken.START_OBJECT) {
         parser.T();
         return null;
      } else {
         while(parser.S() != JsonToken.END_OBJECT) {
            String fieldName = parser.C();
            parser.S();
            readResponseField(response, fieldName, parser);
            parser.T();
         }

         return response;
      }
   }

   public static CampaignResponse parseCampaignJson(String json) throws IOException {
      JsonParser parser = JsonFactoryHolder.factory.createParser(json);
      parser.S();
      return parseCampaignResponse(parser);
   }

   public static boolean readResponseField(CampaignResponse response, String fieldName, JsonParser parser) throws IOException {
      if ("code".equals(fieldName)) {
         response.code = parser.N();
         return true;
      } else if ("campaigns".equals(fieldName)) {
         // campaigns stays null when the value is not an array. Null results from CampaignParser
         // are dropped, so three elements with one null give a list of two.
         List<Campaign> campaigns = null;
         if (parser.D() == JsonToken.START_ARRAY) {
            campaigns = new ArrayList<>();

            while(parser.S() != JsonToken.END_ARRAY) {
               Campaign campaign = CampaignParser.parseCampaign(parser);
               if (campaign != null) {
                  campaigns.add(campaign);
               }
            }
         }

         response.campaigns = campaigns;
         return true;
      } else {
         return false;
      }
   }
}
