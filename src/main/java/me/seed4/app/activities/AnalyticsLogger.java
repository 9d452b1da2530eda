package me.seed4.app.activities;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.seed4.app.S4Application;
import me.seed4.app.inapp.PaymentStore;

/**
 * Logs analytics
 */
public class AnalyticsLogger {
    /**
     * @param name screen name
     * @param activity last displayed activity
     */
    public static void logScreen(String name, Activity activity) {
        // The application must be an S4Application, or this cast throws ClassCastException.
        S4Application application = (S4Application) activity.getApplication();
        Tracker t = application.getTracker();
        // Set screen name.
        t.setScreenName(name);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * @param category - screen category
     * @param action - action
     * @param label - action label
     * @param activity - current activity
     */
    public static void logEvent(String category, String action, String label, Activity activity) {
        S4Application application = (S4Application) activity.getApplication();
        Tracker t = application.getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * @param category - screen category
     * @param action - action
     * @param label - action label
     * @param application - current application
     */
    public static void logEvent(String category, String action, String label, S4Application application) {
        Tracker t = application.getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Purchase item
     * @param transactionId - transaction ID
     * @param product - product SKU
     * @param activity - last activity
     */
    public static void logPurchase(String transactionId, String product, Activity activity) {
        S4Application application = (S4Application) activity.getApplication();

        // Prices come from PaymentStore for this SKU. A zero price or revenue means nothing is
        // sent, not a zero-value transaction.
        float price = PaymentStore.loadPrice(product, activity);
        float revenue = PaymentStore.loadRevenue(product, activity);

        if (price == 0 || revenue == 0)
            return;

        Tracker t = application.getTracker();
        // Build and send a  transaction.
        t.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(transactionId)
                .setAffiliation("Google Play")
                .setRevenue(revenue)
                .setTax(price - revenue)
                .setShipping(0)
                .setCurrencyCode("USD")
                .build());

        // Build and send an Item.
        t.send(new HitBuilders.ItemBuilder()
                .setTransactionId(transactionId)
                .setName(product)
                .setSku(product)
                .setCategory("Google Play Payments")
                .setPrice(price)
                .setQuantity(1)
                .setCurrencyCode("USD")
                .build());
    }
}
