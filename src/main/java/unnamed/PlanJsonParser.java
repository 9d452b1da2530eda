/*
 * Fills a Plan from a JSON object read through a Jackson JsonParser, following the same loop as
 * the accounting parser: parse checks the opening token and walks the fields, and parseField sets
 * name, credits or period and returns false for any other name.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

final public class PlanJsonParser {

  public static Plan parse(JsonParser jp) throws IOException {
    Plan res = new Plan();
    // make sure we are starting with a start object
    if(jp.D() != JsonToken.START_OBJECT) {
      jp.T();
      return null;
    }
    while(jp.S() != JsonToken.END_OBJECT) {
      String fieldName = jp.C();
      jp.S();
      parseField(res, fieldName, jp);
      jp.T();
    }
    return res;
  }

  ////
  // Field parsers
  ////

  public static boolean parseField(Plan resIn, String jf, JsonParser jp)
    throws IOException {
    final String fieldName = jf;
    Plan res = resIn;
    if("name".equals(fieldName)) {
      // A JSON null name becomes null instead of calling I().
      res.name = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("credits".equals(fieldName)) {
      res.credits = (float)jp.L();
      return true;
    }
    if("period".equals(fieldName)) {
      res.period = jp.P();
      return true;
    }
    return false;
  }
}
