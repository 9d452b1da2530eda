/*
 * Fills a PaymentProduct from a JSON object. parseResponse walks the object's fields and hands
 * each name to parseField, which sets the matching property. There is no string entry point, so
 * the caller supplies the JsonParser.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PeriodResponseParser {

    /**
     * Eight field names are recognised. An unknown name returns false, and parseResponse then
     * calls T just as it does after a known one.
     */
    public static boolean parseField(final PaymentProduct object, final String fieldName, final JsonParser parser) throws IOException {
        if ("period".equals(fieldName)) {
            // period, type, fee and account check for a VALUE_NULL token first, so a JSON null
            // becomes a null field instead of being read with I.
            object.period = parser.D() == JsonToken.VALUE_NULL ? null : parser.I();
            return true;
        } else if ("type".equals(fieldName)) {
            object.type = parser.D() == JsonToken.VALUE_NULL ? null : parser.I();
            return true;
        } else if ("fee".equals(fieldName)) {
            object.fee = parser.D() == JsonToken.VALUE_NULL ? null : parser.I();
            return true;
        } else if ("startDate".equals(fieldName)) {
            // startDate, nextDate, exchangeRate and rate have no null check. They take whatever P
            // returns.
            object.startDate = parser.P();
            return true;
        } else if ("nextDate".equals(fieldName)) {
            object.nextDate = parser.P();
            return true;
        } else if ("exchangeRate".equals(fieldName)) {
            object.exchangeRate = parser.P();
            return true;
        } else if ("rate".equals(fieldName)) {
            object.rate = parser.P();
            return true;
        } else if ("account".equals(fieldName)) {
            object.account = parser.D() == JsonToken.VALUE_NULL ? null : parser.I();
            return true;
        }

        return false;
    }

    public static PaymentProduct parseResponse(JsonParser parser) throws IOException {
        PaymentProduct result = new PaymentProduct();

        // An input that is not an object gives null, not an empty PaymentProduct.
        if (parser.D() != JsonToken.START_OBJECT) {
            parser.T();
            return null;
        }

        while (parser.S() != JsonToken.END_OBJECT) {
            final String fieldName = parser.C();
            parser.S();

            parseField(result, fieldName, parser);

            parser.T();
        }

        return result;
    }

}
