package me.seed4.app.inapp;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.model.ProductType;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.inapp.google.GIABPurchaseManager;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.Payment;

import unnamed.AccountStore;
import unnamed.BillingPeriod;
import unnamed.InAppPurchaseHelper;
import unnamed.ProductItem;
import unnamed.PurchaseListener;
import unnamed.RevenueRecord;

/**
 * Drives one store at a time, Google or Amazon. beginPurchase picks the store and reset() returns
 * to Undefined. While the type is Undefined, the store methods do nothing or return false.
 */
public class PurchaseManager
{
    public static class ProductLists
    {
        public List<RevenueRecord> products;
        public List<BillingPeriod> extras;
    }

    public enum Type
    {
        Undefined,
        Google,
        Amazon;
    }

    public Type type = Type.Undefined;
    public Activity activity;
    public me.seed4.app.inapp.google.GIABPurchaseManager googleBilling;
    public unnamed.PurchaseManager2 amazonBilling;

    public unnamed.InAppPurchaseHelper googleChecker;
    public unnamed.AmazonChecker amazonChecker;
    public unnamed.PurchaseListener listener;
    // Caller data kept until the Amazon store reports the product list
    public Object pendingData;

    public PurchaseManager(Activity activity)
    {
        this.activity = activity;
    }

    public Type getType()
    {
        return type;
    }

    public void consumePurchase(String purchaseId)
    {
        if (type == Type.Google)
            googleChecker.consume(googleBilling, purchaseId, new unnamed.InAppPurchaseHelper.PurchaseCallback()
            {
                @Override
                public void onFailed(boolean success)
                {
                    // The flag from onFailed goes in the second slot, and the first is always
                    // false.
                    if (listener != null)
                        listener.onConsumeResult(false, success, null, null);
                }

                @Override
                public void onSuccess(unnamed.PurchaseInfo purchaseInfo)
                {
                    if (listener != null)
                        listener.onConsumeResult(true, false, purchaseInfo.getOrderId(), purchaseInfo.getProductId());
                }
            });
        else if (type == Type.Amazon)
            amazonChecker.consume(activity, purchaseId, new unnamed.AmazonChecker.AmazonConsumeCallback()
            {
                @Override
                public void onConsumed(boolean success, boolean restored, String purchaseId, String productId)
                {
                    if (listener != null)
                        listener.onConsumeResult(success, restored, purchaseId, productId);
                }
            });
    }

    public boolean verifyPurchase(Object data, String signature)
    {
        if (type == Type.Google)
        {
            // Data that is not a Google PurchaseInfo returns false without calling the listener.
            if (!(data instanceof unnamed.PurchaseInfo))
                return false;

            unnamed.PurchaseInfo purchaseInfo = (unnamed.PurchaseInfo) data;

            return googleChecker.verify(purchaseInfo, signature, new unnamed.InAppPurchaseHelper.PurchaseCallback()
            {
                @Override
                public void onFailed(boolean success)
                {
                    // On failure the ids are empty strings and the caller's original data is
                    // passed back.
                    if (listener != null)
                        listener.onVerifyResult(false, success, false, "", "", data);
                }

                @Override
                public void onSuccess(unnamed.PurchaseInfo purchaseInfo)
                {
                    if (listener != null)
                        listener.onVerifyResult(true, false, isSubscriptionFor(PurchaseManager.this, purchaseInfo.getProductId()),
                                purchaseInfo.getOrderId(), purchaseInfo.getProductId(), purchaseInfo);
                }
            });
        }

        if (type == Type.Amazon)
            return amazonChecker.verify(data, signature, new unnamed.AmazonChecker.AmazonVerifyCallback()
            {
                @Override
                public void onFailed(boolean success)
                {
                    if (listener != null)
                        listener.onVerifyResult(false, success, false, "", "", data);
                }

                @Override
                public void onVerified(unnamed.PurchaseManager2.PurchaseResult purchaseResult)
                {
                    if (listener != null)
                    {
                        boolean isSubscribed = isSubscriptionFor(PurchaseManager.this, purchaseResult.receipt.getSku());
                        listener.onVerifyResult(true, false, isSubscribed, purchaseResult.receipt.getReceiptId(),
                                purchaseResult.receipt.getSku(), purchaseResult);
                    }
                }
            });

        // Also reached when the type is Undefined; no callback is made then.
        return false;
    }

    public void handlePurchase(Object data)
    {
        if (type == Type.Google)
        {
            if (!(data instanceof unnamed.PurchaseInfo))
                return;

            unnamed.PurchaseInfo purchaseInfo = (unnamed.PurchaseInfo) data;

            // Google subscriptions are stored and reported complete at once without being
            // consumed. Every other Google item is consumed first and counts as done only on
            // response code 0.
            if (purchaseInfo.getType().equals("subs"))
            {
                Account account = AccountStore.getAccount(activity);
                ArrayList<String> subsIds = account.getSubsIds(activity);
                // The id is appended without a duplicate check, so handling the same purchase
                // twice stores it twice.
                subsIds.add(purchaseInfo.getOrderId());
                account.setSubsIds(activity, subsIds);

                if (listener != null)
                    listener.onPurchaseCompleted(true, purchaseInfo.getOrderId(), purchaseInfo.getProductId());
            }
            else
                googleBilling.consume((unnamed.PurchaseInfo) data, new me.seed4.app.inapp.google.GIABPurchaseManager.ConsumeCallback()
                {
                    @Override
                    public void onConsumeFinished(unnamed.PurchaseInfo purchaseInfo, int responseCode)
                    {
                        if (listener != null)
                            listener.onPurchaseCompleted(responseCode == 0, purchaseInfo.getOrderId(), purchaseInfo.getProductId());
                    }
                });
        }
        else if (type == Type.Amazon)
        {
            if (!(data instanceof unnamed.PurchaseManager2.PurchaseResult))
                return;

            unnamed.PurchaseManager2.PurchaseResult purchaseResult = (unnamed.PurchaseManager2.PurchaseResult) data;

            // Only Amazon subscription receipts are stored, but every Amazon purchase goes to
            // fulfillment. Nothing is reported to the listener from here.
            if (purchaseResult.receipt.getProductType() == ProductType.SUBSCRIPTION)
            {
                Account account = AccountStore.getAccount(activity);
                ArrayList<String> subsIds = account.getSubsIds(activity);
                subsIds.add(purchaseResult.receipt.getReceiptId());
                account.setSubsIds(activity, subsIds);
            }

            amazonBilling.handleFulfillment(data);
        }
    }

    public void reset()
    {
        if (type == Type.Google)
        {
            // Only the Google side is disposed before the references are dropped.
            googleBilling.dispose();
            googleBilling = null;
            googleChecker = null;
        }
        else if (type == Type.Amazon)
        {
            amazonBilling = null;
            amazonChecker = null;
            pendingData = null;
        }

        // Callbacks that check this field stop reporting after reset.
        listener = null;
        type = Type.Undefined;
    }

    private void deliverRestoredItems(Object data, int responseCode, unnamed.PurchaseHistory result)
    {
        // Response code 0 is success, and only then is the result read. On failure the listener
        // gets an empty list, not null.
        if (responseCode == 0)
        {
            List<ProductItem> items = result.getProducts();
            ArrayList<unnamed.PurchaseListener.ProductInfo> productInfoList = new ArrayList<>();

            for (ProductItem skuDetails : items)
            {
                unnamed.PurchaseListener.ProductInfo productInfo = new unnamed.PurchaseListener.ProductInfo();
                productInfo.productId = skuDetails.getProductId();
                productInfo.price = skuDetails.getPrice();
                productInfo.priceAmountMicros = skuDetails.getPriceAmountMicros();
                productInfo.priceCurrencyCode = skuDetails.getPriceCurrencyCode();

                productInfoList.add(productInfo);
            }

            if (listener != null)
                listener.onProductsResult(true, productInfoList, data);
        }
        else
            if (listener != null)
                listener.onProductsResult(false, new ArrayList<unnamed.PurchaseListener.ProductInfo>(), data);
    }

    public void queryProducts(List<String> productIds, Object data)
    {
        if (type == Type.Google)
            googleBilling.queryInventory(true, excludeSubscriptions(productIds),
                    subscriptionsOnly(productIds), (responseCode, result) -> deliverRestoredItems(data, responseCode, result));
        else if (type == Type.Amazon)
        {
            pendingData = data;
            amazonBilling.requestProductData(productIds);
        }
    }

    public void launchPurchase(Object itemObj, int purchaseRequestCode)
    {
        if (type == Type.Google)
        {
            // itemObj must be a String. Any other type throws ClassCastException.
            String itemSku = (String) itemObj;

            // Uses the same "subs" and "inapp" strings that handlePurchase checks.
            googleBilling.launchPurchaseFlow(activity, itemSku, isSubscription(itemSku) ? "subs" : "inapp",
                    purchaseRequestCode, new me.seed4.app.inapp.google.GIABPurchaseManager.ResultCallback()
                    {
                        @Override
                        public void onPurchaseFinished(int responseCode, unnamed.PurchaseInfo purchaseInfo)
                        {
                            if (listener != null)
                                listener.onPurchaseResult(responseCode == 0, purchaseInfo);
                        }
                    }, null);
        }
        else if (type == Type.Amazon)
            amazonBilling.purchaseSku((String) itemObj);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the Google flow uses activity results. The Amazon flow ignores them.
        if (type == Type.Google)
            googleBilling.handleActivityResult(requestCode, resultCode, data);
    }

    // Subscription product ids contain "auto"
    public final boolean isSubscription(String productId)
    {
        // Case-sensitive match anywhere in the id. For example, "pro_autorenew" matches but "Auto"
        // does not. A null id throws.
        return productId.contains("auto");
    }

    /**
     * Keeps input order and duplicates. An empty input gives a new empty list.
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
     * Exact complement of subscriptionsOnly, so each id lands in exactly one of the two lists.
     */
    public final List<String> excludeSubscriptions(List<String> productIds)
    {
        List<String> productsOnly = new ArrayList<>();

        for (String productId : productIds)
            if (!isSubscription(productId))
                productsOnly.add(productId);

        return productsOnly;
    }

    /**
     * Returns true when a store flow has started, not when setup succeeded. The setup outcome
     * arrives via onSetupFinished.
     */
    public boolean beginPurchase(unnamed.PurchaseListener listener)
    {
        if (listener == null)
            return false;

        Payment.Method method = Payment.getMethod(activity.getApplicationContext());

        // With no stored method, Google is tried before Amazon. The choice is saved, so later
        // calls skip detection and always reuse that store.
        if (method == Payment.Method.NotAValue)
        {
            RegistrationHelper registrationHelper = new RegistrationHelper();
            if (registrationHelper.checkGoogleServices(activity) == RegistrationHelper.Error.No)
            {
                startGoogleFlow(listener);
                Payment.setMethod(activity, Payment.Method.GooglePlay);
                return true;
            }

            if (registrationHelper.checkAmazonServices() == RegistrationHelper.Error.No)
            {
                startAmazonFlow(listener);
                Payment.setMethod(activity, Payment.Method.AmazonStore);
                return true;
            }

            // Neither store is usable, so an error is shown and the call returns false.
            registrationHelper.showError(activity);
        }
        else if (method == Payment.Method.GooglePlay)
        {
            startGoogleFlow(listener);
            return true;
        }
        else if (method == Payment.Method.AmazonStore)
        {
            startAmazonFlow(listener);
            return true;
        }

        // Also reached for any stored method other than the three handled above.
        return false;
    }

    public final void startAmazonFlow(unnamed.PurchaseListener listener)
    {
        type = Type.Amazon;
        amazonChecker = new unnamed.AmazonChecker();
        amazonBilling = new unnamed.PurchaseManager2();
        amazonBilling.initialize(activity,
                new unnamed.PurchaseListener()
                {
                    @Override
                    public void onSetupFinished(boolean success)
                    {
                        // The field is set on setup whether it succeeded or not. Until then,
                        // results that check the field are dropped.
                        PurchaseManager.this.listener = listener;
                        listener.onSetupFinished(success);
                    }

                    @Override
                    public void onPurchaseCompleted(boolean success, String purchaseId, String productId)
                    {
                        listener.onPurchaseCompleted(success, purchaseId, productId);
                    }

                    @Override
                    public void onConsumeResult(boolean success, boolean hasBeenDelivered, String purchaseId, String productId)
                    {
                    }

                    @Override
                    public void onProductsResult(boolean success, List<ProductInfo> info, Object data)
                    {
                        // Delivers the data saved by queryProducts rather than the argument, then
                        // clears it.
                        listener.onProductsResult(success, info, pendingData);
                        pendingData = null;
                    }

                    @Override
                    public void onVerifyResult(boolean responseSuccess, boolean verifySuccess, boolean isSubscribed,
                                  String purchaseId, String productId, Object rawResponseData)
                    {
                        listener.onVerifyResult(responseSuccess, verifySuccess, isSubscribed, purchaseId, productId, rawResponseData);
                    }

                    @Override
                    public void onPurchaseResult(boolean responseSuccess, Object rawResponseData)
                    {
                        listener.onPurchaseResult(responseSuccess, rawResponseData);
                    }
                });
    }

    public final void startGoogleFlow(PurchaseListener listener)
    {
        type = Type.Google;
        googleChecker = new InAppPurchaseHelper();
        googleBilling = new me.seed4.app.inapp.google.GIABPurchaseManager(activity);

        googleBilling.startSetup(new GIABPurchaseManager.SetupCallback()
        {
            @Override
            public void onSetupFinished(int responseCode)
            {
                // The field is set only when setup succeeds. After a failure, callbacks that check
                // it report nothing until a new flow starts.
                if (responseCode == 0)
                {
                    PurchaseManager.this.listener = listener;
                    listener.onSetupFinished(true);
                }
                else
                    listener.onSetupFinished(false);
            }
        });
    }

    public static boolean isSubscriptionFor(PurchaseManager base, String productId)
    {
        return base.isSubscription(productId);
    }
}
