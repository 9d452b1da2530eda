/*
 * Saves a product's price, revenue and period to the private "prices" SharedPreferences file under
 * keys tied to each product, and reads each value back on its own. savePrice keys the values by
 * the product's name, not by the SKU field of PaymentDetails, so the load methods must be given
 * that same name.
 */
package me.seed4.app.inapp;

import android.content.Context;
import android.content.SharedPreferences;

public class PaymentStore {

    public static void savePrice(final PaymentDetails d, final Context c) {
        final String sku = d.getProduct().getName();
        final float price = d.getProduct().getPrice();
        final float revenue = d.getProduct().getRevenue();
        final int period = d.getProduct().getPeriod();

        final SharedPreferences.Editor editor =
                c.getSharedPreferences(PRICES_STORE, Context.MODE_PRIVATE).edit();
        editor.putFloat(PRICES_STORE_PRICE + sku, price);
        editor.putFloat(PRICES_STORE_REVENUE + sku, revenue);
        editor.putInt(PRICES_STORE_PERIOD + sku, period);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load right after this in the same process already sees the new values.
        editor.apply();
    }

    public static float loadPrice(final String sku, final Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PRICES_STORE, Context.MODE_PRIVATE);
        // A missing key yields 0.0f, so an unsaved sku and a saved zero price look the same.
        return prefs.getFloat(PRICES_STORE_PRICE + sku, 0.0f);
    }

    public static float loadRevenue(final String sku, final Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PRICES_STORE, Context.MODE_PRIVATE);
        return prefs.getFloat(PRICES_STORE_REVENUE + sku, 0.0f);
    }

    public static int loadPeriod(final String sku, final Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PRICES_STORE, Context.MODE_PRIVATE);
        // Returns 0 when no period has been saved for this sku.
        return prefs.getInt(PRICES_STORE_PERIOD + sku, 0);
    }

    /**
     * Each key is a prefix plus the product name, for example product "basic" gives "price.basic",
     * "revenue.basic" and "period.basic".
     */
    private static final String PRICES_STORE = "prices";
    private static final String PRICES_STORE_PRICE = "price.";
    private static final String PRICES_STORE_REVENUE = "revenue.";
    private static final String PRICES_STORE_PERIOD = "period.";
}
