/*
 * Redelivers existing Amazon receipts to the app's server so that purchases can be credited again.
 * retry builds a fresh AIAPPurchaseManager whose setup callback requests the purchase history.
 * Each receipt then flows through notify, which checks it and asks Client to confirm the payment.
 * On server success, a subscription's receipt id is stored in the active account and the receipt
 * is consumed, and the consume result is what reaches RetryCallback. Subscription receipts whose
 * ids are already stored in the active or device account are skipped, so they never reach the
 * server.
 */
package me.seed4.app.inapp.amazon;

import android.app.Activity;

import com.amazon.device.iap.model.ProductType;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientConfirmPaymentHandler;
import me.seed4.app.inapp.PurchaseListener;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;

public class AIAPPurchaseNotification {
    /**
     * May fire once per processed receipt, or not at all if there are no receipts or all are
     * skipped. It fires after a consume, after a failed server confirmation, or when notify
     * rejects the receipt.
     */
    public interface RetryCallback {
        void onFinish(boolean success, boolean alreadyPurchased, String purchaseId, String sku);
    }

    /**
     * Returns immediately. All work happens in the listener callbacks, which run in the order
     * onSetup, onPurchase for each receipt, then onConsume.
     */
    public void retry(Activity context, AccountManager accountManager, String storeCode,RetryCallback callback) {
        final AIAPPurchaseManager manager = new AIAPPurchaseManager();

        manager.setup(context, new PurchaseListener() {
            @Override
            public void onSetup(boolean success) {
                if (success) {
                    manager.purchases();
                }
            }

            @Override
            public void onPurchase(boolean success, Object object) {
                if (!success) {
                    return;
                }

                // AIAPPurchaseManager always passes a PurchaseInfo here, so the cast holds for
                // receipts coming from the manager.
                final AIAPPurchaseManager.PurchaseInfo info = (AIAPPurchaseManager.PurchaseInfo) object;

                // Only subscriptions are checked against stored receipt ids. Other product types
                // are always sent on to the server.
                if (info.receipt.getProductType() == ProductType.SUBSCRIPTION) {
                    final AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
                    ArrayList<String> subscriptionIds = accountStorage.loadSubscriptionPaymentIds();

                    if (subscriptionIds.contains(info.receipt.getReceiptId())) {
                        return;
                    }

                    // The device account's stored ids count as well, so a subscription already
                    // credited there is not confirmed again under the active account.
                    final Account deviceAccount = accountManager.loadDeviceAccount();

                    if (null != deviceAccount) {
                        final AccountStorage deviceStorage = accountManager.getAccountStorage(deviceAccount);

                        ArrayList<String> deviceSubscriptionIds = deviceStorage.loadSubscriptionPaymentIds();

                        if (deviceSubscriptionIds.contains(info.receipt.getReceiptId())) {
                            return;
                        }
                    }
                }

                // notify returns false when the receipt or user id is missing or empty. That case
                // reports failure with canRetry false, and no server call is made.
                if (!AIAPPurchaseNotification.this.notify(object, storeCode, new NotifyCallback() {
                    @Override
                    public void onSuccess(AIAPPurchaseManager.PurchaseInfo info) {
                        if (info.receipt.getProductType() == ProductType.SUBSCRIPTION) {
                            final AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
                            ArrayList<String> subscriptionIds = accountStorage.loadSubscriptionPaymentIds();
                            // The id is recorded before consuming, so a later retry skips this
                            // subscription even if consume is never acknowledged.
                            subscriptionIds.add(info.receipt.getReceiptId());

                            accountStorage.saveSubscriptionPaymentIds(subscriptionIds);
                        }

                        manager.consume(info);
                    }

                    @Override
                    public void onFailure(boolean canRetry) {
                        // The server's canRetry value is passed through as onFinish's second
                        // argument, and the ids are left empty.
                        callback.onFinish(false, canRetry, "", "");
                    }

                })) {
                    callback.onFinish(false, false, "", "");
                }
            }

            @Override
            public void onNotify(boolean success, boolean canRetry, boolean purchaseMerged, String purchaseId, String sku, Object object) {}

            @Override
            public void onConsume(boolean success, String purchaseId, String sku) {
                // Only this path reports success, carrying the receipt id and sku taken from the
                // receipt.
                callback.onFinish(success, false, purchaseId, sku);
            }

            @Override
            public void onProducts(boolean success, List<PurchaseListener.ProductInfo> info, Object object) {}

            @Override
            public void onRetry(boolean success, boolean canRetry, String purchaseId, String sku) {}
        });
    }

    public interface NotifyCallback {
        void onSuccess(AIAPPurchaseManager.PurchaseInfo info);
        void onFailure(boolean canRetry);
    }

    /**
     * Returns true once the confirmation request has been started. The server's outcome arrives
     * later through the callback. False means nothing was sent: an argument was null, the object
     * was not a PurchaseInfo, or the receipt id or user id was null or empty.
     */
    public boolean notify(Object object, String storeCode,NotifyCallback callback) {
        if (object == null || callback == null) {
            return false;
        }
        if (!(object instanceof AIAPPurchaseManager.PurchaseInfo)) {
            return false;
        }

        final AIAPPurchaseManager.PurchaseInfo info = (AIAPPurchaseManager.PurchaseInfo)object;

        if (null == info.receipt || null == info.receipt.getReceiptId() || info.receipt.getReceiptId().isEmpty()) {
            return false;
        }

        if (null == info.user || null == info.user.getUserId() || info.user.getUserId().isEmpty()) {
            return false;
        }

        Client.confirmAmazonPayment(info.user.getUserId(), info.receipt.getReceiptId(), storeCode, new ClientConfirmPaymentHandler() {
            @Override
            public void onSuccess() {
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(boolean canRetry) {
                callback.onFailure(canRetry);
            }
        });

        return true;
    }
}
