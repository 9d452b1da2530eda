/*
 * Handles the inventory query result by deciding, for each purchase, whether to send it for server
 * validation. Purchases that are not subscriptions are always validated. A subscription is
 * validated only when its order ID is missing from the subscription IDs stored on both the primary
 * and the secondary account. Validation results go to a PurchaseVerifyListener, which shares this
 * listener's manager and callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.inapp.google.GIABPurchaseManager;
import me.seed4.app.storage.Account;

public class PurchaseQueryListener implements GIABPurchaseManager.QueryListener {
    public final InAppPurchaseHelper helper;
    public final GIABPurchaseManager manager;
    public final InAppPurchaseHelper.PurchaseCallback callback;

    public final String token;

    public PurchaseQueryListener(InAppPurchaseHelper helper, GIABPurchaseManager manager, String token, InAppPurchaseHelper.PurchaseCallback callback) {
        this.helper = helper;
        this.manager = manager;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onQueryResult(int resultCode, PurchaseHistory purchaseHistory) {
        // On a non-zero result code, the manager is disposed of at once.
        if (resultCode == 0) {
            List<PurchaseInfo> purchaseHist = purchaseHistory.getPurchases();
            for (int i = 0; i < purchaseHist.size(); i++) {
                PurchaseInfo purchase = purchaseHist.get(i);
                boolean isSubs = false;
                if (purchase.getType().equals("subs")) {
                    Account account = AccountStore.getAccount(manager.getContext());
                    ArrayList<String> subs = account.getSubsIds(manager.getContext());
                    // The secondary account is checked only when the primary lacks the ID. If
                    // there is no secondary account, subs is left null.
                    if (!subs.contains(purchase.getOrderId())) {
                        account = AccountStore.getSecondaryAccount(manager.getContext());
                        subs = account != null ? account.getSubsIds(manager.getContext()) : null;
                    }
                    if (subs != null && subs.contains(purchase.getOrderId())) {
                        isSubs = true;
                    }
                    // Flips the result so that a recorded order ID is skipped. For example, an ID
                    // found in the primary list gives true and then false.
                    isSubs = !isSubs;
                } else {
                    isSubs = true;
                }
                // A rejected validation disposes of the manager and reports failure, but the loop
                // goes on to the next purchase.
                if (isSubs && !helper.validatePurchase(purchase, this.token, new PurchaseVerifyListener(this))) {
                    manager.dispose();
                    this.callback.onVerified(false);
                }
            }
            // When there were purchases, disposal is left to the verify callbacks.
            if (!purchaseHist.isEmpty()) {
                return;
            }
        }
        manager.dispose();
    }
}
