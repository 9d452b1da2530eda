/*
 * Wraps the Amazon In-App Purchasing SDK behind the app's PurchaseListener, with one instance
 * registered as the SDK's callback listener. The caller's requests (purchase, products, purchases,
 * consume) become SDK calls, and the SDK's responses come back through the on…Response methods,
 * which turn them into listener events. Setup must run first, because every request is silently
 * dropped while context is null. Product queries run in two steps: the first products() call asks
 * for user data, and onUserDataResponse then issues the product query. Purchases and receipts
 * reach the caller as PurchaseInfo objects, which consume later takes back.
 */
package me.seed4.app.inapp.amazon;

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

import me.seed4.app.inapp.PurchaseListener;

public class AIAPPurchaseManager implements PurchasingListener {
    Activity context;
    PurchaseListener listener;
    /**
     * SKUs waiting for user data. products() sets them while the user is unknown, and
     * onUserDataResponse uses them and clears them. Null means no product query is pending, and a
     * second products() call before the response replaces the earlier set.
     */
    Set<String> skus = null;
    /**
     * Amazon user taken from the first user-data response. Once it is set, products() queries
     * directly, and onProductDataResponse uses its marketplace to pick the currency.
     */
    UserData user = null;

    public Context getContext() {
        return this.context;
    }

    /**
     * Registers this object as the SDK listener and reports onSetup(true) synchronously, before
     * returning true. A null argument returns false and fires no callback.
     */
    public boolean setup(Activity context, PurchaseListener listener) {
        if (context == null || listener == null) {
            return false;
        }

        PurchasingService.registerListener(context, this);

        this.context = context;
        this.listener = listener;

        this.listener.onSetup(true);

        return true;
    }

    public void purchase(String sku) {
        if (this.context == null || sku == null) {
            return;
        }

        PurchasingService.purchase(sku);
    }

    /**
     * Only a PurchaseInfo is accepted. Anything else, or a call before setup, reports
     * onConsume(false) with empty ids. Success is reported as soon as Amazon is told the receipt
     * is fulfilled, without waiting for any answer from the SDK.
     */
    public void consume(Object object) {
        if (this.context == null || object == null) {
            if (null != this.listener) {
                this.listener.onConsume(false,"","");
            }

            return;
        }

        if (!(object instanceof PurchaseInfo)) {
            if (null != this.listener) {
                this.listener.onConsume(false,"","");
            }

            return;
        }

        PurchaseInfo purchaseInfo = (PurchaseInfo)object;

        PurchasingService.notifyFulfillment(
                purchaseInfo.receipt.getReceiptId(),
                FulfillmentResult.FULFILLED);

        if (null != this.listener) {
            this.listener.onConsume(
                    true,
                    purchaseInfo.receipt.getReceiptId(),
                    purchaseInfo.receipt.getSku());
        }
    }

    public void products(List<String> skus) {
        if (this.context == null || skus == null) {
            return;
        }

        // The currency comes from the user's marketplace, so without a known user this call only
        // stores the SKUs and fetches user data, and the product query follows in
        // onUserDataResponse.
        if (null == this.user) {
            this.skus = new HashSet<String>(skus);
            PurchasingService.getUserData();
        }
        else {
            PurchasingService.getProductData(new HashSet<String>(skus));
        }
    }

    public void purchases() {
        if (this.context == null) {
            return;
        }

        // Passing true asks for the whole purchase history instead of only changes since the
        // previous call. The receipts arrive in onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // A user-data response with no SKUs pending is ignored, so user stays null until
        // products() has triggered a response.
        if (null == this.skus) {
            return;
        }

        PurchasingService.getProductData(this.skus);

        this.user = response.getUserData();
        this.skus = null;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            final List<Product> productList = new ArrayList<Product>(response.getProductData().values());

            final ArrayList<PurchaseListener.ProductInfo> list = new ArrayList<PurchaseListener.ProductInfo>();

            for (Product product : productList) {
                PurchaseListener.ProductInfo info = new PurchaseListener.ProductInfo();

                info.sku = product.getSku();
                info.price = product.getPrice();
                // Strips everything except digits and dots, then scales to millionths. For
                // example, "$1.99" becomes "1.99", then roughly 1990000, and the int cast drops
                // any fraction.
                info.priceMircos = (int)(Double.parseDouble(product.getPrice().replaceAll("[^\\d.]", "")) * 1000000);

                // Without a known user the currency defaults to USD. Otherwise the marketplace
                // code becomes a country-only Locale, so "US" yields USD.
                info.currency = (null == this.user)
                        ? "USD"
                        : Currency.getInstance(new Locale("", this.user.getMarketplace())).getCurrencyCode();

                list.add(info);
            }

            if (null != this.listener) {
                this.listener.onProducts(true, list, null);
            }
        }
        else {
            if (null != this.listener) {
                this.listener.onProducts(false,null, null);
            }
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Every response, successful or not, reaches onPurchase with whatever receipt and user it
        // carries, and only the success flag tells them apart.
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        if (null != this.listener) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();

            purchaseInfo.user = response.getUserData();
            purchaseInfo.receipt = response.getReceipt();

            this.listener.onPurchase(status == PurchaseResponse.RequestStatus.SUCCESSFUL, purchaseInfo);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

        if (status != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }

        if (null != this.listener) {
            // Each receipt is reported as its own successful purchase. Only the receipts contained
            // in this single response are delivered.
            for (Receipt receipt : response.getReceipts()) {
                PurchaseInfo purchaseInfo = new PurchaseInfo();

                purchaseInfo.user = response.getUserData();
                purchaseInfo.receipt = receipt;

                this.listener.onPurchase(true, purchaseInfo);
            }
        }
    }

    /**
     * Pairs a receipt with its user. It travels out as the untyped object of onPurchase and is
     * expected back by consume and by AIAPPurchaseNotification.notify.
     */
    public static class PurchaseInfo {
        public UserData user;
        public Receipt receipt;
    }
}
