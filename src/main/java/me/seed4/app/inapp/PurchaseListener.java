/*
 * Callbacks through which a billing layer reports results back to its user. Most methods carry a
 * boolean status, and several also pass an opaque Object data along unchanged in type.
 */
package me.seed4.app.inapp;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface PurchaseListener {
    void onSetup(final boolean status);
    void onProducts(final boolean status, final List<ProductInfo> products, final Object data);
    void onPurchase(final boolean status, final Object data);
    void onConsume(final boolean status, final String message, final String token);
    void onNotify(final boolean isSubs, final boolean status,
                  final boolean isPending, final String sku, final String token,
                  final Object data);
    void onRetry(final boolean isSubs, final boolean canRetry,
                 final String sku, final String token);

    /**
     * Plain holder for one queried item: its sku, its formatted price, priceMircos with the
     * currency code, and the billing library's ProductDetails.
     */
    class ProductInfo {
        public String sku;
        public String price;
        public long priceMircos;
        public String currency;
        public ProductDetails details;
    }
}
