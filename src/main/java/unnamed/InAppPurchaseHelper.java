/*
 * Drives checking and restoring of Play purchases. queryPurchases starts an inventory query, and
 * PurchaseQueryListener then calls validatePurchase for each purchase it keeps. The server's
 * answer comes back through PurchaseCallback. One-time purchases are then passed to
 * restoreInAppPurchases, which consumes them.
 */
package unnamed;

import me.seed4.app.inapp.google.GIABPurchaseManager;

public class InAppPurchaseHelper {
    public interface PurchaseCallback {
        void onVerified(boolean success);
        void onPurchaseRestored(PurchaseInfo purchase);
    }

    public static void restore(InAppPurchaseHelper helper, GIABPurchaseManager manager, PurchaseInfo purchase, PurchaseCallback callback) {
        helper.restoreInAppPurchases(manager, purchase, callback);
    }

    public final void restoreInAppPurchases(GIABPurchaseManager manager, PurchaseInfo purchase, PurchaseCallback callback) {
        manager.consume(purchase, new GIABPurchaseManager.ConsumeListener() {
            @Override
            public void onConsumeFinished(PurchaseInfo newPurchase, int errorCode) {
                // Code 0 passes the consumed purchase on. Code 8 reports nothing, and any other
                // code reports onVerified(true). The manager is disposed of in every case.
                if (errorCode == 0) {
                    callback.onPurchaseRestored(newPurchase);
                } else if (errorCode != 8) {
                    callback.onVerified(true);
                }
                manager.dispose();
            }
        });
    }

    public boolean validatePurchase(final PurchaseInfo purchase, final String str, final PurchaseCallback callback) {
        // Returns false without a network call when the purchase, the callback or the signature is
        // missing, so the caller must report the failure itself.
        if (purchase == null || callback == null || purchase.getSignature() == null || purchase.getSignature().isEmpty()) {
            return false;
        } else {
            ApiClient.confirmGooglePlayPayment(purchase.getPurchaseData(), purchase.getSignature(), str, new PaymentCallback() {
                @Override
                public void onFailure(boolean result) {
                    callback.onVerified(result);
                }

                @Override
                public void onSuccess() {
                    callback.onPurchaseRestored(purchase);
                }
            });

            // True only means the confirmation request was sent. The result arrives later through
            // the callback.
            return true;
        }
    }


    public void queryPurchases(GIABPurchaseManager manager, String str, PurchaseCallback callback) {
        manager.queryInventory(false, null, null, new PurchaseQueryListener(this, manager, str, callback));
    }
}
