/*
 * Builds a CodeResponse from JSON. The source is either a parser the caller has already positioned
 * or a string that parseFromString wraps in a parser from the shared JsonFactoryHolder factory.
 * parse walks the object's fields and hands each name to parseField, which fills only the code
 * field.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CodeResponseParser2
{
    public static CodeResponse parse(JsonParser jsonParser)
            throws IOException
    {
        CodeResponse codeResponse = new CodeResponse();
        // Anything other than an object start yields null rather than an empty CodeResponse.
        if (jsonParser.D() != JsonToken.START_OBJECT)
        {
            jsonParser.T();
            codeResponse = null;
        }
        else
        {
            for (;;)
            {
                // Fields are read until S() reports END_OBJECT, so an empty object returns a
                // CodeResponse whose code keeps its default.
                if (jsonParser.S() == JsonToken.END_OBJECT) {
                    break;
                }
                String fieldName = jsonParser.C();
                jsonParser.S();
                parseField(codeResponse, fieldName, jsonParser);
                jsonParser.T();
            }
        }
        return codeResponse;
    }

    public static CodeResponse parseFromString(String jsonString) throws IOException
    {
        JsonParser jsonParser =
                JsonFactoryHolder.factory.createParser(jsonString);
        jsonParser.S();
        return parse(jsonParser);
    }

    public static boolean parseField(CodeResponse instance, String fieldName, JsonParser jsonParser)
            throws IOException
    {
        boolean handled = false;
        // Any name other than "code" returns false and leaves the instance unchanged.
        if ("code".equals(fieldName))
        {
            instance.code = jsonParser.N();
            handled = true;
        }
        return handled;
    }
}
