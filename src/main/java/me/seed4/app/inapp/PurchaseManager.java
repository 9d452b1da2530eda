/*
 * Wraps either Google Play Billing or the Amazon store behind one set of calls and reports every
 * result to a PurchaseListener. setup must come first, because it picks the store, sets type and
 * builds googleBilling or amazonBilling, which the other calls use. A sale runs purchase, then
 * notify to confirm it with the backend server, then consume to consume, acknowledge or fulfill
 * it. retry replays the confirm-then-consume steps for purchases the store still holds. Whether an
 * id is a subscription is decided only by isSubscription, and confirmed subscription ids are
 * appended to the active account's storage.
 */
package me.seed4.app.inapp;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientConfirmPaymentHandler;
import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Product;
import me.seed4.app.inapp.amazon.AIAPPurchaseManager;
import me.seed4.app.inapp.amazon.AIAPPurchaseNotification;
import me.seed4.app.inapp.google.GIABPurchaseManager;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.payment.Payment;
import me.seed4.app.storage.payment.PaymentMethod;
import me.seed4.log.Seed4MeLog;

/**
 * Drives one store at a time, Google or Amazon. setup picks the store and reports through the
 * listener; the other calls do nothing while the type is Undefined. onConsume and onRetry give the
 * sku before the transaction id, as PurchaseListener declares them; the Amazon adapters' order
 * (receipt id first) is turned round here.
 */
public class PurchaseManager
{
    /**
     * The backend list that products() hands to the store; it comes back as the tag of onProducts.
     */
    public static class ProductData
    {
        public ArrayList<Product> products;
        public ArrayList<ExtendRate> rates;
    }

    public enum Type
    {
        Undefined,
        Google,
        Amazon;
    }

    /**
     * Each public store call branches on this and then uses googleBilling or amazonBilling without
     * a null check, so a flow method must have built the matching manager first.
     */
    public Type type = Type.Undefined;
    public Activity activity;
    public AccountManager accountManager;
    public Payment payment;
    public Seed4MeLog log;
    public GIABPurchaseManager googleBilling;
    public AIAPPurchaseManager amazonBilling;
    /**
     * Set by setup and cleared by dispose; each asynchronous callback checks it for null before
     * reporting.
     */
    public PurchaseListener listener;
    // Caller data kept until the Amazon store reports the product list
    public Object pendingData;

    /**
     * Only stores the collaborators; no store is contacted until setup runs.
     */
    public PurchaseManager(Activity activity, AccountManager accountManager, Payment payment, Seed4MeLog log)
    {
        this.activity = activity;
        this.accountManager = accountManager;
        this.payment = payment;
        this.log = log;
    }

    public Type getType()
    {
        return type;
    }

    /**
     * With no stored method, Google is tried before Amazon. The choice is saved, so later calls
     * skip detection and always reuse that store. Without a usable store onSetup(false) follows.
     */
    public void setup(PurchaseListener listener)
    {
        // Stored before detection so that the asynchronous setup callbacks of either store report
        // to this listener.
        this.listener = listener;

        // payment persists the chosen method across runs; NotAValue means none has been saved yet.
        PaymentMethod method = payment.load();

        if (method == PaymentMethod.NotAValue)
        {
            RegistrationHelper registrationHelper = new RegistrationHelper();
            // Error.No means the check found no problem; Amazon is checked only after Play fails,
            // so a device passing both gets GooglePlay.
            if (registrationHelper.checkPlayServices(activity) == RegistrationHelper.Error.No)
                method = PaymentMethod.GooglePlay;
            else if (registrationHelper.checkAmazonServices() == RegistrationHelper.Error.No)
                method = PaymentMethod.AmazonStore;

            // Only a found method is saved, so a device with neither store runs detection again on
            // the next setup.
            if (method != PaymentMethod.NotAValue)
                payment.save(method);
        }

        // Both flows finish asynchronously: their onSetup comes from the store's own callback,
        // possibly after this method has returned.
        if (method == PaymentMethod.GooglePlay)
            startGoogleFlow();
        else if (method == PaymentMethod.AmazonStore)
            startAmazonFlow();
        else
            listener.onSetup(false);
    }

    public final void startGoogleFlow()
    {
        // type is set before the client starts, so calls made before onSetup arrives already
        // branch to Google.
        type = Type.Google;
        googleBilling = new GIABPurchaseManager(activity, log);
        // Only the OK response code counts as success; every other code becomes onSetup(false).
        googleBilling.startSetup(result ->
        {
            if (listener != null)
                listener.onSetup(result == BillingClient.BillingResponseCode.OK);
        });
    }

    public final void startAmazonFlow()
    {
        type = Type.Amazon;
        amazonBilling = new AIAPPurchaseManager();
        // The adapter listener reads this object's listener field at call time, so dispose also
        // silences Amazon callbacks.
        amazonBilling.setup(activity, new PurchaseListener()
        {
            @Override
            public void onSetup(boolean status)
            {
                if (listener != null)
                    listener.onSetup(status);
            }

            @Override
            public void onProducts(boolean status, List<ProductInfo> products, Object data)
            {
                // Delivers the data saved by products() rather than the argument, then clears it.
                Object tag = pendingData;
                pendingData = null;
                // A null list from the store is replaced by an empty one, so the caller can
                // iterate without checking.
                if (listener != null)
                    listener.onProducts(status, (products != null) ? products : new ArrayList<>(), tag);
            }

            @Override
            public void onPurchase(boolean status, Object data)
            {
                if (listener != null)
                    listener.onPurchase(status, data);
            }

            @Override
            public void onConsume(boolean status, String receiptId, String sku)
            {
                if (listener != null)
                    listener.onConsume(status, sku, receiptId);
            }

            @Override
            public void onNotify(boolean isSubs, boolean status, boolean isPending, String sku, String token, Object data)
            {
            }

            @Override
            public void onRetry(boolean isSubs, boolean canRetry, String sku, String token)
            {
            }
        });
    }

    /**
     * Store prices for the skus; the result arrives in onProducts with data as its tag.
     */
    public void products(List<String> skus, Object data)
    {
        // One-time products and subscriptions are queried as separate lists split by id; for
        // example ["a_auto", "b"] sends ["b"] as in-app and ["a_auto"] as subscriptions.
        if (type == Type.Google)
            googleBilling.queryInventoryAsync(excludeSubscriptions(skus), subscriptionsOnly(skus), (result, inventory) ->
            {
                ArrayList<PurchaseListener.ProductInfo> infos = new ArrayList<>();
                // A null inventory still yields onProducts, with an empty list and the status
                // taken from the response code.
                if (inventory != null)
                    for (ProductDetails details : inventory.getAllProducts())
                        infos.add(productInfo(details));
                if (listener != null)
                    listener.onProducts(result == BillingClient.BillingResponseCode.OK, infos, data);
            });
        else if (type == Type.Amazon)
        {
            // Only one tag is held; a second products() call before the store answers replaces it.
            pendingData = data;
            amazonBilling.products(skus);
        }
    }

    /**
     * Price of the one-time offer, or of the first phase of the first subscription offer.
     */
    private PurchaseListener.ProductInfo productInfo(ProductDetails details)
    {
        PurchaseListener.ProductInfo info = new PurchaseListener.ProductInfo();
        info.sku = details.getProductId();
        info.details = details;
        // Price and currency start empty, so a product with no usable offer still returns non-null
        // strings while priceMircos is left unset.
        info.price = "";
        info.currency = "";

        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // A one-time offer takes precedence; subscription pricing is read only when the product
        // has none.
        if (oneTime != null)
        {
            info.price = oneTime.getFormattedPrice();
            // Micros are the amount times one million, so a price of 4.99 arrives as 4990000.
            info.priceMircos = oneTime.getPriceAmountMicros();
            info.currency = oneTime.getPriceCurrencyCode();
        }
        else if (offers != null && !offers.isEmpty()
                && !offers.get(0).getPricingPhases().getPricingPhaseList().isEmpty())
        {
            // Only the first offer's first phase is read, so when that phase is introductory its
            // price is shown rather than the recurring one.
            ProductDetails.PricingPhase phase = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);
            info.price = phase.getFormattedPrice();
            info.priceMircos = phase.getPriceAmountMicros();
            info.currency = phase.getPriceCurrencyCode();
        }

        return info;
    }

    /**
     * The result arrives in onPurchase with the store's purchase object as its tag.
     */
    public void purchase(PaymentDetails details)
    {
        if (type == Type.Google)
        {
            // The billing flow is launched from the store's ProductDetails object, not from the
            // sku alone.
            BillingFlowParams.ProductDetailsParams.Builder params =
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.getDetails());
            // A subscription with a null token is launched without an offer token; one-time
            // products never get one.
            if (details.isSubscription() && details.getOfferToken() != null)
                params.setOfferToken(details.getOfferToken());

            googleBilling.startPurchase(activity, Collections.singletonList(params.build()), (result, purchase) ->
            {
                // An OK code with no purchase object still counts as failure, so onPurchase(true,
                // ...) always carries a Purchase.
                if (listener != null)
                    listener.onPurchase(result == BillingClient.BillingResponseCode.OK && purchase != null, purchase);
            });
        }
        else if (type == Type.Amazon)
            amazonBilling.purchase(details.getSku());
    }

    /**
     * Confirms the purchase with the server under the device account. Returns false, without a
     * callback, when the tag is no purchase of this store. Confirmed subscription ids are stored,
     * so retry skips them.
     */
    public boolean notify(Object tag, String device)
    {
        if (type == Type.Google)
        {
            if (!(tag instanceof Purchase))
                return false;

            Purchase purchase = (Purchase) tag;
            // A purchase listing no products gets the empty sku, which isSubscription treats as a
            // one-time item.
            String sku = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
            // The original JSON and signature are sent as Google returned them, so the server can
            // verify the signature against that exact text.
            Client.confirmGooglePayment(purchase.getOriginalJson(), purchase.getSignature(), device, new ClientConfirmPaymentHandler()
            {
                @Override
                public void onSuccess()
                {
                    // The subscription id is stored before the listener hears of success, so a
                    // listener reading account storage already sees it.
                    if (isSubscription(sku))
                        saveSubscriptionId(purchase.getOrderId());
                    if (listener != null)
                        listener.onNotify(true, false, false, sku, purchase.getOrderId(), tag);
                }

                @Override
                public void onFailure(boolean canRetry)
                {
                    if (listener != null)
                        listener.onNotify(false, canRetry, false, sku, purchase.getOrderId(), tag);
                }
            });
            // true means only that the request was sent; the server's answer comes later through
            // onNotify.
            return true;
        }

        // The Amazon notifier's own boolean is returned unchanged.
        if (type == Type.Amazon)
            return new AIAPPurchaseNotification().notify(tag, device, new AIAPPurchaseNotification.NotifyCallback()
            {
                @Override
                public void onSuccess(AIAPPurchaseManager.PurchaseInfo info)
                {
                    if (isSubscription(info.receipt.getSku()))
                        saveSubscriptionId(info.receipt.getReceiptId());
                    if (listener != null)
                        listener.onNotify(true, false, false, info.receipt.getSku(), info.receipt.getReceiptId(), tag);
                }

                @Override
                public void onFailure(boolean canRetry)
                {
                    // The Amazon failure callback carries no receipt, so sku and token are
                    // reported empty.
                    if (listener != null)
                        listener.onNotify(false, canRetry, false, "", "", tag);
                }
            });

        // Reached only while type is Undefined.
        return false;
    }

    /**
     * Google in-app items are consumed and subscriptions acknowledged; Amazon receipts are
     * fulfilled. The result arrives in onConsume(result, sku, transaction).
     */
    public void consume(Object tag)
    {
        if (type == Type.Google)
        {
            // Unlike notify, a wrong tag is reported through the listener, with empty sku and
            // transaction, rather than by a return value.
            if (!(tag instanceof Purchase))
            {
                if (listener != null)
                    listener.onConsume(false, "", "");
                return;
            }

            Purchase purchase = (Purchase) tag;
            String sku = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
            // One callback serves both paths and takes the order id from the purchase the store
            // hands back.
            GIABPurchaseManager.ConsumeListener done = (consumed, result) ->
            {
                if (listener != null)
                    listener.onConsume(result == BillingClient.BillingResponseCode.OK, sku, consumed.getOrderId());
            };
            // Google subscriptions must be acknowledged rather than consumed; consuming an in-app
            // item lets it be bought again.
            if (isSubscription(sku))
                googleBilling.acknowledgeAsync(purchase, done);
            else
                googleBilling.consumeAsync(purchase, done);
        }
        else if (type == Type.Amazon)
            amazonBilling.consume(tag);
    }

    /**
     * Replays purchases the server has not confirmed: notify, then consume. Each one reports
     * onRetry(result, canRetry, sku, transaction).
     */
    public void retry(String device)
    {
        if (type == Type.Google)
            googleBilling.queryInventoryAsync(null, null, (result, inventory) ->
            {
                // A failed query reports nothing, so that retry call produces no onRetry at all.
                if (inventory == null)
                    return;

                for (Purchase purchase : inventory.getAllPurchases())
                {
                    // Same empty-sku rule as in notify, so a purchase without products is handled
                    // as a one-time item.
                    String sku = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
                    // Acknowledged subscriptions were confirmed; in-app items stay owned until
                    // consumed.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                            || (isSubscription(sku) && purchase.isAcknowledged()))
                        continue;

                    Client.confirmGooglePayment(purchase.getOriginalJson(), purchase.getSignature(), device, new ClientConfirmPaymentHandler()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // Consuming or acknowledging happens only after the server confirms,
                            // so a failed confirmation leaves the purchase owned and
                            // unacknowledged, and the next retry offers it again.
                            GIABPurchaseManager.ConsumeListener done = (consumed, code) ->
                            {
                                if (listener != null)
                                    listener.onRetry(code == BillingClient.BillingResponseCode.OK, false, sku, consumed.getOrderId());
                            };
                            if (isSubscription(sku))
                            {
                                // Stored before acknowledging, so the id is kept even if
                                // acknowledging then fails.
                                saveSubscriptionId(purchase.getOrderId());
                                googleBilling.acknowledgeAsync(purchase, done);
                            }
                            else
                                googleBilling.consumeAsync(purchase, done);
                        }

                        @Override
                        public void onFailure(boolean canRetry)
                        {
                            // Failures report empty sku and transaction; canRetry comes straight
                            // from the server handler.
                            if (listener != null)
                                listener.onRetry(false, canRetry, "", "");
                        }
                    });
                }
            });
        else if (type == Type.Amazon)
            new AIAPPurchaseNotification().retry(activity, accountManager, device, (success, canRetry, purchaseId, sku) ->
            {
                if (listener != null)
                    listener.onRetry(success, canRetry, sku, purchaseId);
            });
    }

    public void dispose()
    {
        // Only the Google client is released; type keeps its value, so later calls still branch to
        // the same store.
        if (type == Type.Google)
            googleBilling.dispose();

        // Callbacks that check this field stop reporting after dispose.
        listener = null;
    }

    private void saveSubscriptionId(String id)
    {
        // Without an active account the id is dropped and nothing is stored.
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage == null)
            return;

        // The whole list is loaded, appended to and saved back with no duplicate check, so an id
        // confirmed twice is stored twice.
        ArrayList<String> ids = storage.loadSubscriptionPaymentIds();
        ids.add(id);
        storage.saveSubscriptionPaymentIds(ids);
    }

    // Subscription product ids contain "auto"
    public final boolean isSubscription(String productId)
    {
        // A plain, case-sensitive substring test anywhere in the id: "x_auto" and "autox" both
        // match, "AUTO" does not.
        return productId.contains("auto");
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    public final List<String> subscriptionsOnly(List<String> productIds)
    {
        List<String> subsOnlyProducts = new ArrayList<>();

        for (String productId : productIds)
            if (isSubscription(productId))
                subsOnlyProducts.add(productId);

        return subsOnlyProducts;
    }

    /**
     * The complement of subscriptionsOnly: together they split the input so no id lands in both
     * lists.
     */
    public final List<String> excludeSubscriptions(List<String> productIds)
    {
        List<String> productsOnly = new ArrayList<>();

        for (String productId : productIds)
            if (!isSubscription(productId))
                productsOnly.add(productId);

        return productsOnly;
    }
}
