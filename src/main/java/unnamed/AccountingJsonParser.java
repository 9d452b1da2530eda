/*
 * Builds an AccountingRecord from a JSON object read through a Jackson JsonParser: parse checks
 * the opening token, then loops over the fields and hands each name to parseField, which fills the
 * matching record field.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

final public class AccountingJsonParser {

  public static AccountingRecord parse(JsonParser jp) throws IOException {
    AccountingRecord res = new AccountingRecord();
    // make sure we are starting with a start object
    if(jp.D() != JsonToken.START_OBJECT) {
      jp.T();
      return null;
    }
    // The loop runs until S() yields END_OBJECT; C() supplies the field name, and the second S()
    // call comes before parseField reads the value.
    while(jp.S() != JsonToken.END_OBJECT) {
      String fieldName = jp.C();
      jp.S();
      // The boolean result is ignored, so an unrecognized name leaves the record unchanged and the
      // loop continues.
      parseField(res, fieldName, jp);
      jp.T();
    }
    return res;
  }

  ////
  // Field parsers
  ////

  public static boolean parseField(AccountingRecord resIn, String jf, JsonParser jp)
    throws IOException {
    final String fieldName = jf;
    AccountingRecord res = resIn;
    if("acctuniqueid".equals(fieldName)) {
      // Each string field becomes null when D() reports VALUE_NULL; otherwise I() supplies the
      // text.
      res.acctUniqueId = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("acctstarttime".equals(fieldName)) {
      // Unlike the string fields, this value has no VALUE_NULL check.
      res.acctStartTime = jp.P();
      return true;
    }
    if("calledstationid".equals(fieldName)) {
      res.calledStationId = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("callingstationid".equals(fieldName)) {
      res.callingStationId = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("framedipaddress".equals(fieldName)) {
      res.framedIpAddress = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("nasipaddress".equals(fieldName)) {
      res.nasIpAddress = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    if("nasdnsaddress".equals(fieldName)) {
      res.nasDnsAddress = jp.D() == JsonToken.VALUE_NULL ? null : jp.I();
      return true;
    }
    return false;
  }
}
