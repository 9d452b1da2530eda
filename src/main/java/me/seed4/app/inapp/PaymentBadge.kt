/*
 * Lists the badge values a payment item can carry, including None.
 */
package me.seed4.app.inapp

enum class PaymentBadge {
    BestPrice,
    MostPopular,
    None
}
