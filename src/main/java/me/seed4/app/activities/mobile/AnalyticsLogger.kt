/*
 * Reports screen views, user actions and purchases to Firebase Analytics, each method packing its
 * arguments into a fresh Bundle and logging one event. Only logPurchase reads stored figures, the
 * price and revenue for the SKU from PaymentStore, and it may log nothing at all.
 */
package me.seed4.app.activities.mobile

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.seed4.app.inapp.PaymentStore

class AnalyticsLogger @Inject constructor(@ApplicationContext private val context: Context) {
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logScreen(name: String, activityClassName: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityClassName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Logs a custom "action" event; of the three arguments only the name may be null.
     */
    fun logAction(type: String, name: String?, value: String) {
        val bundle = Bundle().apply {
            putString("action_type", type)
            putString("action_name", name)
            putString("action_value", value)
        }
        firebaseAnalytics.logEvent("action", bundle)
    }

    fun logPurchase(transaction: String?, sku: String?) {
        val price = PaymentStore.loadPrice(sku, context)
        val revenue = PaymentStore.loadRevenue(sku, context)

        // If either stored figure is exactly 0f, no event is sent.
        if (price == 0f || revenue == 0f) return

        val analytics = Bundle().apply {
            putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            putFloat(FirebaseAnalytics.Param.VALUE, revenue)
            // Tax is the amount the price exceeds the revenue: a price of 4.99 and a revenue of
            // 3.49 give about 1.50. The currency is fixed as USD for every purchase.
            putFloat(FirebaseAnalytics.Param.TAX, price - revenue)
            putFloat(FirebaseAnalytics.Param.SHIPPING, 0f)
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction)
        }
        firebaseAnalytics.logEvent("ecommerce_purchase", analytics)
    }
}
