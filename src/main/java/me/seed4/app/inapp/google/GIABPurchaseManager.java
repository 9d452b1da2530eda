/*
 * Wraps the Google Play Billing client for the app. startSetup creates and connects one shared
 * client. Purchases, inventory queries, consumes and acknowledges all require that client to be
 * connected, and otherwise report ERROR_INVALID_STATE. Purchase results come back through
 * onPurchasesUpdated to the listener saved by the latest startPurchase. Setup, inventory and
 * consume results are posted to the main thread, but purchase results are delivered on whatever
 * thread the billing client uses. queryInventoryAsync chains up to four asynchronous queries that
 * fill one GIABInventory before its listener fires.
 */
package me.seed4.app.inapp.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import me.seed4.log.Seed4MeLog;

public class GIABPurchaseManager implements PurchasesUpdatedListener {
    public interface SetupListener {
        void onFinished(int result);
    }

    public interface PurchaseListener {
        void onFinished(int result, Purchase purchase);
    }

    public interface InventoryListener {
        void onFinished(int result, GIABInventory inventory);
    }

    public interface ConsumeListener {
        void onFinished(Purchase purchase, int result);
    }

    /**
     * These custom codes are reported through the same int result as BillingResponseCode values
     * and lie outside that range.
     */
    public static final int ERROR_INVALID_PARAMETER = -1012;
    public static final int ERROR_INVALID_STATE = -1011;
    public static final int ERROR_UNKNOWN_ERROR = -1008;

    private final Seed4MeLog log;
    private BillingClient billingClient;
    private Context context;
    /**
     * Set by startPurchase and used by onPurchasesUpdated, so only the most recent caller's
     * listener receives purchase results.
     */
    PurchaseListener purchaseListener;

    public GIABPurchaseManager(Context context, Seed4MeLog log) {
        // Only the application context is kept, so no Activity is held by this object.
        this.context = context.getApplicationContext();
        this.log = log;
    }

    public Context getContext() {
        return this.context;
    }

    private void notifyFinished(SetupListener listener, int result) {
        if (listener != null) {
            runOnUIThread(() -> listener.onFinished(result));
        }
    }

    /**
     * A new client is built only when none exists or the old one is CLOSED. Otherwise the listener
     * gets ERROR_INVALID_STATE, even if that client is connected.
     */
    public void startSetup(SetupListener listener) {
        if (billingClient == null ||
                billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {

            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int result = billingResult.getResponseCode();
                    String message = billingResult.getDebugMessage();

                    log.d("onBillingSetupFinished: " + result + " " + message);

                    // Both branches pass the library's response code through, so the listener
                    // receives OK or the failure code.
                    if (result != BillingClient.BillingResponseCode.OK) {
                        notifyFinished(listener, result);
                    } else {
                        notifyFinished(listener, BillingClient.BillingResponseCode.OK);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            notifyFinished(listener, ERROR_INVALID_STATE);
        }
    }

    public void dispose() {
        if (billingClient != null) {
            // Only a CONNECTED or CONNECTING client is ended and dropped. A client in any other
            // state makes dispose return early, which leaves context and purchaseListener in
            // place.
            if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED ||
                    billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {

                billingClient.endConnection();
                billingClient = null;
            } else {
                return;
            }
        }

        context = null;
        purchaseListener = null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a null list produces one callback with a null purchase, and OK with a list
        // produces one callback per purchase. Any other code gives a single callback carrying that
        // code and a null purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                notifyFinished(purchaseListener, BillingClient.BillingResponseCode.OK, null);
            } else {
                for (Purchase purchase : purchases) {
                    notifyFinished(purchaseListener, BillingClient.BillingResponseCode.OK, purchase);
                }
            }
        } else {
            notifyFinished(purchaseListener, billingResult.getResponseCode(), null);
        }
    }

    private void notifyFinished(PurchaseListener purchaseListener, int result, Purchase purchase) {
        if (purchaseListener != null) {
            // This is called directly, not posted to the main thread as the other listeners are.
            purchaseListener.onFinished(result, purchase);
        }
    }

    public void startPurchase(Activity activity,
                              List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList,
                              PurchaseListener listener) {
        // Requires startSetup to have created the client, because billingClient is dereferenced
        // here without a null check.
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            notifyFinished(listener, ERROR_INVALID_STATE, null);
            return;
        }

        purchaseListener = listener;

        // A null list is replaced by an empty one. The result comes later through
        // onPurchasesUpdated, not from launchBillingFlow's return value.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        productDetailsParamsList == null
                                ? new ArrayList<>()
                                : productDetailsParamsList
                ).build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * The queries run in a fixed order: one-time purchases, then subscription purchases, then
     * details for the managed SKUs if there are any, then details for the subscription SKUs if
     * there are any. The listener receives the response code of the last query run. Earlier
     * failures only leave their entries out. For example, if managed details succeed and
     * subscription details fail, the listener gets the failure code with an inventory holding the
     * purchases and the managed details.
     */
    public void queryInventoryAsync(List<String> skusManaged,
                                    List<String> skusSubs,
                                    InventoryListener listener) {
        // Requires startSetup to have created the client, and a disconnected client is reported on
        // the caller's thread rather than posted.
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            if (listener != null) {
                listener.onFinished(ERROR_INVALID_STATE, null);
            }

            return;
        }

        if (skusManaged != null) {
            log.d("Managed: " + skusManaged);
        }

        if (skusSubs != null) {
            log.d("Subscriptions: " + skusSubs);
        }

        final GIABInventory inventory = new GIABInventory();

        final PurchasesResponseListener purchasesResponseListener = (result, purchases) -> {
            log.d("Purchase managed result:" + result.getResponseCode() + "\n Debug: " + result.getDebugMessage());
            // A failed purchase query still continues the chain, so the inventory simply lacks
            // those purchases.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    inventory.addPurchase(purchase);
                }
            }

            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result1, purchases1) -> {
                log.d("Purchase subscriptions result:" + result1.getResponseCode() + "\n Debug: " + result1.getDebugMessage());
                if (result1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : purchases1) {
                        inventory.addPurchase(purchase);
                    }
                }

                final boolean skusManagedVar = skusManaged != null && !skusManaged.isEmpty();
                final boolean skusSubsVar = skusSubs != null && !skusSubs.isEmpty();

                // With no SKUs of either kind, no details are queried, and the code from the
                // subscription purchase query is reported.
                if (!skusManagedVar && !skusSubsVar) {
                    callInventoryListener(listener, result1.getResponseCode(), inventory);
                } else if (skusManagedVar) {
                    final List<QueryProductDetailsParams.Product> managedList = toProducts(
                            skusManaged,
                            BillingClient.ProductType.INAPP
                    );

                    final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(managedList)
                            .build();

                    final boolean skusSubsVar2 = skusSubsVar;
                    billingClient.queryProductDetailsAsync(params, (result2, queryProductsResults2) -> {
                        log.d("Details managed result:" + result2.getResponseCode() + "\n Debug: " + result2.getDebugMessage());
                        if (result2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : queryProductsResults2.getProductDetailsList()) {
                                inventory.addProductDetails(productDetails);
                            }
                        }

                        // The subscription details query is nested here so that it starts only
                        // after the managed details have been added.
                        if (skusSubsVar2) {
                            final List<QueryProductDetailsParams.Product> subsList = toProducts(
                                    skusSubs,
                                    BillingClient.ProductType.SUBS
                            );

                            final QueryProductDetailsParams params2 = QueryProductDetailsParams.newBuilder()
                                    .setProductList(subsList)
                                    .build();

                            billingClient.queryProductDetailsAsync(params2, (result3, queryProductsResults3) -> {
                                log.d("Details subscriptions result:" + result3.getResponseCode() + "\n Debug: " + result3.getDebugMessage());
                                if (result3.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (ProductDetails productDetails2 : queryProductsResults3.getProductDetailsList()) {
                                        inventory.addProductDetails(productDetails2);
                                    }
                                }

                                callInventoryListener(listener, result3.getResponseCode(), inventory);
                            });
                        } else {
                            callInventoryListener(listener, result2.getResponseCode(), inventory);
                        }
                    });
                } else {
                    final List<QueryProductDetailsParams.Product> subsList = toProducts(
                            skusSubs,
                            BillingClient.ProductType.SUBS
                    );

                    final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(subsList)
                            .build();

                    billingClient.queryProductDetailsAsync(params, (result4, queryProductsResults4) -> {
                        log.d("Details subscriptions result:" + result4.getResponseCode() + "\n Debug: " + result4.getDebugMessage());
                        if (result4.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : queryProductsResults4.getProductDetailsList()) {
                                inventory.addProductDetails(productDetails);
                            }
                        }

                        callInventoryListener(listener, result4.getResponseCode(), inventory);
                    });
                }
            });
        };

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
    }

    /**
     * A null list yields an empty list, and null SKUs are skipped. For example, ["a", null] with
     * type SUBS gives one product entry.
     */
    private static List<QueryProductDetailsParams.Product> toProducts(List<String> skus, String type) {
        List<QueryProductDetailsParams.Product> result = new ArrayList<>();

        if (skus != null) {
            for (String sku : skus) {
                if (sku == null) {
                    continue;
                }

                result.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(type)
                                .build());
            }
        }

        return result;
    }

    /**
     * Consumes by purchase token, and the listener gets the same Purchase back with the library's
     * response code. This requires startSetup to have created the client.
     */
    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            callConsumeListener(listener, purchase, ERROR_INVALID_STATE);

            return;
        }

        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(params, (result, _ignore) -> callConsumeListener(listener, purchase, result.getResponseCode()));
    }

    public void acknowledgeAsync(Purchase purchase, ConsumeListener listener) {
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            callConsumeListener(listener, purchase, ERROR_INVALID_STATE);

            return;
        }

        // A purchase not in the PURCHASED state, such as a pending one, is refused with
        // ERROR_INVALID_PARAMETER before any server call.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            callConsumeListener(listener, purchase, ERROR_INVALID_PARAMETER);

            return;
        }

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(params, result -> callConsumeListener(listener, purchase, result.getResponseCode()));

            return;
        }

        // An already acknowledged purchase reports OK without contacting Google Play.
        callConsumeListener(listener, purchase, BillingClient.BillingResponseCode.OK);
    }

    private static void callInventoryListener(InventoryListener listener, int result, GIABInventory inventory) {
        if (listener != null) {
            runOnUIThread(() -> listener.onFinished(result, inventory));
        }
    }

    private static void callConsumeListener(ConsumeListener listener, Purchase purchase, int result) {
        if (listener != null) {
            runOnUIThread(() -> listener.onFinished(purchase, result));
        }
    }

    /**
     * A new main-looper Handler is made for each call. Posting always defers the callback, even
     * when the caller is already on the main thread.
     */
    private static void runOnUIThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
