/*
 * Declares the results a billing component reports back, each callback leading with a success
 * flag, plus a holder for per-product data.
 */
package me.seed4.app.inapp;

import java.util.List;

import unnamed.cb1;

public interface PurchaseCallback {
    /**
     * Plain mutable holder with public fields and no checks, so any field may be null or zero.
     */
    class ProductInfo {
        public String productId;
        public String price;
        public long priceMicros;
        public String currency;
        public cb1 details;
    }

    void onBillingReady(boolean ready);
    void onProductsLoaded(boolean success, List<ProductInfo> productList, Object payload);
    void onPurchaseFlowFinished(boolean success, Object purchase);
    void onPurchaseProcessed(boolean success, String token, String sku);
    void onRestoreFinished(boolean success, boolean cancelled, String token, String sku);
    /**
     * The final parameter is typed Object, so implementations must check its runtime type before
     * casting.
     */
    void onPurchaseVerified(boolean success, boolean cancelled, boolean isAutoRenewal,
           String receiptOrToken, String skuOrProductId, Object purchaseOrResponse);
}
