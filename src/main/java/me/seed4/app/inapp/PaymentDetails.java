/*
 * Holds one purchasable item for the billing flow, pairing a store SKU and its displayed market
 * price with the matching Product or ExtendRate and the action it serves. Every field is final and
 * set once through the private constructor, which is reached only through the two static
 * factories. Callers should check isSubscription before relying on the plan fields.
 */
package me.seed4.app.inapp;

import com.android.billingclient.api.ProductDetails;

import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Product;

public class PaymentDetails {
    /**
     * Tells which of the two flows the item serves; nothing here checks that product or rate
     * matches the chosen action.
     */
    public enum Action { Payment, Extend }
    private final String sku;
    private final String marketPrice;
    private final Product product;
    private final ExtendRate rate;
    private final Action action;
    /**
     * Price in micro-units of the currency, as Play Billing reports it: 1,990,000 micros means
     * 1.99 in the currency given by currency.
     */
    private final long priceMicros;
    private final String currency;
    private final ProductDetails details;
    /**
     * Subscription base plan id; null for in-app items.
     */
    private final String basePlanId;
    /**
     * Subscription offer token; null for in-app items.
     */
    private final String offerToken;
    private final boolean isSubscription;

    private PaymentDetails(
            final String sku,
            final String marketPrice,
            final Product product,
            final ExtendRate rate,
            final Action action,
            final long priceMicros,
            final String currency,
            final ProductDetails details,
            final String basePlanId,
            final String offerToken,
            final boolean isSubscription) {
        this.sku = sku;
        this.marketPrice = marketPrice;
        this.product = product;
        this.rate = rate;
        this.action = action;
        this.priceMicros = priceMicros;
        this.currency = currency;
        this.details = details;
        this.basePlanId = basePlanId;
        this.offerToken = offerToken;
        this.isSubscription = isSubscription;
    }

    /**
     * One-time products have neither a base plan nor an offer, so basePlanId and offerToken are
     * left null and isSubscription is false.
     */
    public static PaymentDetails forInApp(
            final String sku,
            final String marketPrice,
            final Product product,
            final ExtendRate rate,
            final Action action,
            final long priceMicros,
            final String currency,
            final ProductDetails details) {
        return new PaymentDetails(
                sku, marketPrice, product, rate, action, priceMicros, currency, details,
                null, null, false);
    }

    /**
     * Same as forInApp but also stores the base plan id and offer token, and sets isSubscription
     * to true.
     */
    public static PaymentDetails forSubs(
            final String sku,
            final String marketPrice,
            final Product product,
            final ExtendRate rate,
            final Action action,
            final long priceMicros,
            final String currency,
            final ProductDetails details,
            final String basePlanId,
            final String offerToken) {
        return new PaymentDetails(
                sku, marketPrice, product, rate, action, priceMicros, currency, details,
                basePlanId, offerToken, true);
    }

    public String getSku() { return sku; }
    public String getMarketPrice() { return marketPrice; }
    public Product getProduct() { return product; }
    public ExtendRate getRate() { return rate; }
    public Action getAction() { return action; }
    public long getPriceMicros() { return priceMicros; }
    public String getCurrency() { return currency; }
    public ProductDetails getDetails() { return details; }
    public String getBasePlanId() { return basePlanId; }
    public String getOfferToken() { return offerToken; }
    public boolean isSubscription() { return isSubscription; }
}
