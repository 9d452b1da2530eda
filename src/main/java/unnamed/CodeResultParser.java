/*
 * Builds a CodeResult from JSON, from either a positioned parser or a string wrapped by
 * parseFromString. parse loops over the object's fields, and parseField sets only code.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CodeResultParser
{
  public static CodeResult parse(JsonParser jsonParser)
    throws IOException
  {
    CodeResult codeResult = new CodeResult();
    // A value that does not start an object gives null, not an empty CodeResult.
    if (jsonParser.D() != JsonToken.START_OBJECT)
    {
      jsonParser.T();
      codeResult = null;
    }
    else
    {
      for (;;)
      {
        // An empty object ends the loop at once and leaves code at its default.
        if (jsonParser.S() == JsonToken.END_OBJECT) {
          break;
        }
        String fieldName = jsonParser.C();
        jsonParser.S();
        parseField(codeResult, fieldName, jsonParser);
        jsonParser.T();
      }
    }
    return codeResult;
  }

  public static CodeResult parseFromString(String jsonString) throws IOException
  {
    JsonParser jsonParser =
            JsonFactoryHolder.factory.createParser(jsonString);
    jsonParser.S();
    return parse(jsonParser);
  }

  public static boolean parseField(CodeResult instance, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    boolean handled = false;
    // Other field names are skipped, and false is returned.
    if ("code".equals(fieldName))
    {
      instance.code = jsonParser.N();
      handled = true;
    }
    return handled;
  }
}
