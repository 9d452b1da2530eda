/*
 * Builds a DeviceInfo from a JSON object by handing each key and its value to parseField.
 * parseField fills one of four fields for the exact, case-sensitive keys it knows and returns
 * false for any other key.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ServerInfoParser {
  public static DeviceInfo parseServerInfo(JsonParser jp) throws IOException {
    DeviceInfo info = new DeviceInfo();

    // A value that is not an object yields null, not an empty DeviceInfo.
    if (jp.D() != JsonToken.START_OBJECT) {
      jp.T();
      return null;
    }
    while (jp.S() != JsonToken.END_OBJECT) {
      String fieldName = jp.C();
      jp.S();
      parseField(info, fieldName, jp);
      // T runs after every field, matched or not.
      jp.T();
    }
    return info;
  }

  public static boolean parseField(DeviceInfo target, String fieldName, JsonParser jp) throws IOException {

    if ("description".equals(fieldName)) {
        target.description = (jp.D() == JsonToken.VALUE_NULL ? null : jp.I());
        return true;
    }
    if ("nasname".equals(fieldName)) {
        target.nasName = (jp.D() == JsonToken.VALUE_NULL ? null : jp.I());
        return true;
    }
    if ("shortname".equals(fieldName)) {
        target.shortName = (jp.D() == JsonToken.VALUE_NULL ? null : jp.I());
        return true;
    }
    if ("id".equals(fieldName)) {
        target.id = jp.N();
        return true;
    }
    return false;
  }

}
