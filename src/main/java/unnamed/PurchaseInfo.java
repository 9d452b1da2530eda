/*
 * Wraps one purchase. It keeps the raw purchase JSON and its signature, and parses the JSON once,
 * in the constructor, into order, product, package, token, time, state and payload fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    public String type;
    public String purchaseData;
    public String signature;
    public String orderId;
    public String productId;
    public String packageName;
    public String purchaseToken;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;

    public PurchaseInfo(String type, String purchaseData, String signature)
            throws JSONException {
        this.type = type;
        this.purchaseData = purchaseData;
        // Malformed purchaseData throws JSONException here. Missing keys do not throw: the opt
        // getters give an empty string or zero.
        JSONObject o = new JSONObject(this.purchaseData);
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.productId = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // Prefers the "token" key and falls back to "purchaseToken", so either JSON shape yields a
        // token.
        this.purchaseToken = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getType() { return type; }

    public String getPurchaseData() { return purchaseData; }

    public String getOrderId() { return orderId; }

    public String getSignature() { return signature; }

    public String getProductId() { return productId; }

    public String getPurchaseToken() { return purchaseToken; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + type + "):" + purchaseData; }
}
