/*
 * Parses one billing item's JSON text into public fields when constructed and keeps the raw text,
 * which toString returns unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents in-app billing item details.
 */
public class SkuDetails {
    public String itemType;
    public String json;
    public String productId;
    public String type;
    public String price;
    public String title;
    public String description;
    public int priceAmountMicros;
    public String priceCurrencyCode;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        // Logs the full raw JSON before parsing, so it is logged even if parsing then fails.
        AppLog.debug(String.format("Item %s", json));
        JSONObject o = new JSONObject(json);
        // optString and optInt give empty text or zero for missing keys, so only the currency code
        // is required.
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
        priceAmountMicros = o.optInt("price_amount_micros");
        // getString throws JSONException when the key is absent, failing the whole constructor.
        priceCurrencyCode = o.getString("price_currency_code");
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return json;
    }
}
