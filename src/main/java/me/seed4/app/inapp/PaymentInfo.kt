/*
 * Maps purchase identifiers and renewal texts to display strings and badges for payment items. SKU
 * and rate lookups are exact string matches in when blocks, so any unlisted or differently cased
 * value falls to the unknown name or to no badge. The name lookups return resource ids for the
 * caller to resolve. The period lookup resolves a plural string itself through the injected
 * StringProvider.
 */
package me.seed4.app.inapp

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import me.seed4.app.R
import me.seed4.core.StringProvider

class PaymentInfo @Inject constructor(
    private val stringProvider: StringProvider
) {

    /**
     * Google and Amazon SKUs, auto-renewing or not, share one name per length; for example, every
     * 1month SKU maps to payment_item_1month.
     */
    fun nameBySKU(sku: String): Int {
        return when (sku) {
            "me.seed4.app.amazon.1month" -> R.string.payment_item_1month
            "me.seed4.app.amazon.3month" -> R.string.payment_item_3months
            "me.seed4.app.amazon.1year" -> R.string.payment_item_1year
            "me.seed4.app.amazon.3year" -> R.string.payment_item_3years
            "me.seed4.app.amazon.7days",
            "me.seed4.app.google.auto.7days",
            "me.seed4.app.google.7days",
            "me.seed4.app.amazon.auto.7days" -> R.string.payment_item_7days
            "me.seed4.app.google.auto.1year" -> R.string.payment_item_1year
            "me.seed4.app.google.1month" -> R.string.payment_item_1month
            "me.seed4.app.google.3month" -> R.string.payment_item_3months
            "me.seed4.app.google.auto.1month" -> R.string.payment_item_1month
            "me.seed4.app.google.auto.3month" -> R.string.payment_item_3months
            "me.seed4.app.amazon.auto.1year" -> R.string.payment_item_1year
            "me.seed4.app.amazon.auto.1month" -> R.string.payment_item_1month
            "me.seed4.app.amazon.auto.3month" -> R.string.payment_item_3months
            "me.seed4.app.google.1year" -> R.string.payment_item_1year
            "me.seed4.app.google.3year" -> R.string.payment_item_3years

            else -> R.string.payment_item_unknown
        }
    }

    /**
     * Only the four 3month SKUs get MostPopular and only the two 3year SKUs get BestPrice; every
     * other SKU, including the 1year ones, gets None.
     */
    fun labelBySku(sku: String): PaymentBadge {
        return when (sku) {
            "me.seed4.app.amazon.3month",
            "me.seed4.app.google.3month",
            "me.seed4.app.google.auto.3month",
            "me.seed4.app.amazon.auto.3month" -> PaymentBadge.MostPopular
            "me.seed4.app.amazon.3year",
            "me.seed4.app.google.3year" -> PaymentBadge.BestPrice
            else -> PaymentBadge.None
        }
    }

    fun nameByExtendRate(rate: String): Int {
        return when (rate) {
            "+1 month" -> R.string.payment_item_1month
            "+1 week" -> R.string.payment_item_7days
            "+1 year" -> R.string.payment_item_1year
            "+3 month" -> R.string.payment_item_3months
            "+3 year" -> R.string.payment_item_3years
            else -> R.string.payment_item_unknown
        }
    }

    fun nameByPeriod(period: Long): String {
        // toDays truncates, so 604800 seconds gives 7 and the plural for 7, while 86399 seconds
        // gives 0.
        val days = TimeUnit.SECONDS.toDays(period).toInt()
        return stringProvider.getQuantityString(R.plurals.extend_days, days)
    }
}
