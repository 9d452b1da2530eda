/*
 * Collects Google Play billing results for one inventory query, with product details keyed by
 * product id and purchases keyed by each product id they cover. The package-private constructor
 * and adders let GIABPurchaseManager fill it, and callers only read lists copied from the maps.
 */
package me.seed4.app.inapp.google;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class GIABInventory {
    Map<String, ProductDetails> productMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    GIABInventory() {}

    /**
     * @return A list of all purchases.
     */
    public List<Purchase> getAllPurchases() {
        // A purchase covering several products is stored under each id, so the same Purchase can
        // appear more than once here.
        return new ArrayList<>(this.purchaseMap.values());
    }

    /**
     * @return A list of all product details.
     */
    @SuppressWarnings("unused")
    public List<ProductDetails> getAllProducts() {
        return new ArrayList<>(this.productMap.values());
    }

    void addProductDetails(ProductDetails productDetails) {
        if (productDetails != null) {
            // A later entry with the same product id replaces the earlier one, and null details
            // are ignored.
            productMap.put(productDetails.getProductId(), productDetails);
        }
    }

    void addPurchase(Purchase purchase) {
        if (purchase != null) {
            for (String product : purchase.getProducts()) {
                if (product != null) {
                    // One purchase is mapped under every product it covers. A later purchase for
                    // the same product overwrites it, and null product ids are skipped.
                    purchaseMap.put(product, purchase);
                }
            }
        }
    }
}
