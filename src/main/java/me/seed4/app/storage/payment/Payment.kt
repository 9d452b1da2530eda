/*
 * Declares a load and save pair for the chosen PaymentMethod.
 */
package me.seed4.app.storage.payment

interface Payment {
    fun load(): PaymentMethod
    fun save(method: PaymentMethod)
}
