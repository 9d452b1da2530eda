/*
 * Connects the app to Amazon's PurchasingService and turns its asynchronous responses into
 * PurchaseListener callbacks. attach must come first: it registers this object with the service
 * and stores the activity and callback, and every request method silently does nothing while the
 * activity is null. A product-data request needs user data first. If none is stored, the SKUs wait
 * in pendingSkus, and onUserDataResponse sends the product request and stores the user data.
 * onProductDataResponse then uses the user data's marketplace to choose the currency.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PurchaseManager2 implements PurchasingListener {
    public Activity activity;
    /**
     * Non-null only between a product request made without user data and the next user-data
     * response.
     */
    public Set<String> pendingSkus = null;
    public PurchaseListener callback;
    /**
     * Set only in onUserDataResponse, and only while SKUs are pending.
     */
    public UserData userData = null;

    /**
     * Only a PurchaseResult is fulfilled: its receipt is reported FULFILLED to the service and its
     * receipt id and SKU go to the callback. A missing activity, a null argument or any other type
     * instead reports failure with two empty strings.
     */
    public void handleFulfillment(Object o) {
        if (activity == null || o == null) {
            if (callback != null) {
                callback.onFulfillment(false, "", "");
            }
            return;
        }
        if (o instanceof PurchaseResult) {
            PurchaseResult pr = (PurchaseResult) o;
            PurchasingService.notifyFulfillment(pr.receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            if (callback != null) {
                callback.onFulfillment(true, pr.receipt.getReceiptId(), pr.receipt.getSku());
            }
            return;
        }
        if (callback != null) {
            callback.onFulfillment(false, "", "");
        }
    }

    public Context getContext() {
        return activity;
    }

    public void requestProductData(List<String> skus) {
        if (activity == null || skus == null) {
            return;
        }
        if (userData == null) {
            // A second call before the user-data response replaces the waiting SKUs rather than
            // adding to them.
            pendingSkus = new HashSet<>(skus);
            PurchasingService.getUserData();
        } else {
            Set<String> st = new HashSet<>(skus);
            PurchasingService.getProductData(st);
        }
    }

    public void purchaseSku(String sku) {
        if (activity == null || sku == null) {
            return;
        }
        PurchasingService.purchase(sku);
    }

    public void fetchPurchaseUpdates() {
        if (activity == null) {
            return;
        }
        PurchasingService.getPurchaseUpdates(true);
    }

    public boolean attach(Activity activity, PurchaseListener listener) {
        if (activity == null || listener == null) {
            return false;
        }
        // Registration happens before the fields are stored. onReady(true) is called at once, on
        // the caller's thread, and a false return means nothing was registered or stored.
        PurchasingService.registerListener(activity, this);
        this.activity = activity;
        this.callback = listener;
        listener.onReady(true);
        return true;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        if (productDataResponse.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL) {
            if (callback != null) {
                callback.onProductData(false, null, null);
            }
            return;
        }
        List<Product> products = new ArrayList<Product>(productDataResponse.getProductData().values());
        ArrayList<PurchaseListener.ProductInfo> prods = new ArrayList<>();
        for (Product p : products) {
            PurchaseListener.ProductInfo prd = new PurchaseListener.ProductInfo();
            prd.sku = p.getSku();
            prd.price = p.getPrice();
            // Keeps only digits and dots before parsing, so "$1.99" gives 1.99 and 1990000 micros.
            // A price with no digits makes parseDouble throw. Under Java's narrowing rule, values
            // of 2147.483648 or more become Integer.MAX_VALUE.
            double myPrice = Double.parseDouble(p.getPrice().replaceAll("[^\\d.]", ""));
            prd.amountMicros = (int) (myPrice * 1000000);
            // The marketplace code is used as a country for a Locale, and the currency of that
            // country is taken. Without user data the currency is "USD".
            prd.currency = (userData == null) ? "USD" : Currency.getInstance(new Locale("", userData.getMarketplace())).getCurrencyCode();
            prods.add(prd);
        }

        if (callback != null) {
            callback.onProductData(true, prods, null);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        // Every response reaches the callback, successful or not; the boolean shows whether the
        // status was SUCCESSFUL.
        PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        if (callback != null) {
            PurchaseResult pr = new PurchaseResult();
            pr.userData = purchaseResponse.getUserData();
            pr.receipt = purchaseResponse.getReceipt();
            callback.onPurchase(status == PurchaseResponse.RequestStatus.SUCCESSFUL, pr);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // Unsuccessful responses produce no callback; each receipt of a successful one is reported
        // as a successful purchase with the response's user data.
        if (purchaseUpdatesResponse.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL && callback != null) {
            for (Receipt r : purchaseUpdatesResponse.getReceipts()) {
                PurchaseResult pr = new PurchaseResult();
                pr.userData = purchaseUpdatesResponse.getUserData();
                pr.receipt = r;
                callback.onPurchase(true, pr);
            }
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        // Without pending SKUs the response is dropped and userData stays as it was; the response
        // status is not checked.
        if (pendingSkus == null) {
            return;
        }
        PurchasingService.getProductData(pendingSkus);
        userData = userDataResponse.getUserData();
        pendingSkus = null;
    }

    /**
     * Pairs a receipt with its user data; onPurchase hands it out and handleFulfillment takes it
     * back.
     */
    public static class PurchaseResult {
        public Receipt receipt;
        public UserData userData;
    }
}
