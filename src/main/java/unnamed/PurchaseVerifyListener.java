/*
 * Receives server validation results for purchases found by a PurchaseQueryListener. A failure
 * disposes of the manager and is passed on. A confirmed one-time purchase is sent to be consumed.
 * A confirmed subscription has its order ID stored on the primary account and is then reported.
 */
package unnamed;

import java.util.ArrayList;

import me.seed4.app.storage.Account;

public class PurchaseVerifyListener implements InAppPurchaseHelper.PurchaseCallback {
    public final PurchaseQueryListener queryListener;

    public PurchaseVerifyListener(PurchaseQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public void onVerified(boolean z) {
        this.queryListener.manager.dispose();
        this.queryListener.callback.onVerified(z);
    }

    @Override
    public void onPurchaseRestored(PurchaseInfo purchaseInfo) {
        // An "inapp" purchase goes through consumption, which reports to the original callback
        // itself.
        if (purchaseInfo.getType().equals("inapp")) {
            InAppPurchaseHelper.restore(this.queryListener.helper, this.queryListener.manager, purchaseInfo, this.queryListener.callback);
            return;
        }
        Account account = AccountStore.getAccount(this.queryListener.manager.getContext());
        ArrayList<String> subsIds = account.getSubsIds(this.queryListener.manager.getContext());
        // Recording the order ID means later queries skip this subscription.
        subsIds.add(purchaseInfo.getOrderId());
        account.setSubsIds(this.queryListener.manager.getContext(), subsIds);
        this.queryListener.callback.onPurchaseRestored(purchaseInfo);
    }
}
