/*
 * Maps store product identifiers and subscription extension labels to localized string resource
 * IDs, and formats a period in seconds as a pluralized day count. Both name methods return the
 * same four duration strings, so a purchase and its matching extension label show the same text;
 * any unmatched input falls back to the unknown-item string.
 */
package me.seed4.app.inapp;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import me.seed4.app.R;

public class PaymentInfo {
    public static int nameBySKU(String sku) {
        int name = R.string.payment_item_unknown;
        // Switching on a String throws NullPointerException when sku is null, so callers must pass
        // a non-null value.
        switch (sku) {
            // Google and Amazon, one-time and auto-renewing products of one duration all share a
            // single display name.
            case "me.seed4.app.google.7days":
            case "me.seed4.app.amazon.7days":
            case "me.seed4.app.google.auto.7days":
            case "me.seed4.app.amazon.auto.7days":
                name = R.string.payment_item_7days;
                break;
            case "me.seed4.app.google.1month":
            case "me.seed4.app.amazon.1month":
            case "me.seed4.app.google.auto.1month":
            case "me.seed4.app.amazon.auto.1month":
                name = R.string.payment_item_1month;
                break;
            case "me.seed4.app.google.3month":
            case "me.seed4.app.amazon.3month":
            case "me.seed4.app.google.auto.3month":
            case "me.seed4.app.amazon.auto.3month":
                name = R.string.payment_item_3months;
                break;
            case "me.seed4.app.google.1year":
            case "me.seed4.app.amazon.1year":
            case "me.seed4.app.google.auto.1year":
            case "me.seed4.app.amazon.auto.1year":
                name = R.string.payment_item_1year;
                break;
        }

        return name;
    }

    public static int nameByExtendRate(String rate) {
        int name = R.string.payment_item_unknown;
        switch (rate) {
            case "+1 week":
                name = R.string.payment_item_7days;
                break;
            case "+1 month":
                name = R.string.payment_item_1month;
                break;
            case "+3 month":
                name = R.string.payment_item_3months;
                break;
            case "+1 year":
                name = R.string.payment_item_1year;
                break;
        }

        return name;
    }

    public static String nameByPeriod(long period, Activity context) {
        // Conversion truncates partial days, e.g. 90000 seconds gives 1 day and 3600 seconds gives
        // 0.
        int days = (int) TimeUnit.SECONDS.toDays(period);
        // The day count both selects the plural form and fills the format argument.
        return String.format(context.getResources().getQuantityString(R.plurals.extend_days, days), days);
    }
}
