/*
 * Stores a single PaymentMethod as its integer value in a private preferences file and maps it
 * back on load.
 */
package me.seed4.app.storage

import android.content.Context
import me.seed4.app.storage.payment.Payment
import me.seed4.app.storage.payment.PaymentMethod

class PaymentImpl(context: Context) : Payment {

    private val preferences = context.getSharedPreferences(PAYMENT_METHOD_SETTINGS, Context.MODE_PRIVATE)

    override fun save(method: PaymentMethod) {
        val editor = preferences.edit()
        editor.putInt(METHOD, method.value)
        editor.apply()
    }

    override fun load(): PaymentMethod {
        // Before any save the key is absent, so the NotAValue code is read and passed to
        // PaymentMethod.fromInt.
        val value = preferences.getInt(METHOD, PaymentMethod.NotAValue.value)
        return PaymentMethod.fromInt(value)
    }

    companion object {
        private const val PAYMENT_METHOD_SETTINGS = "pms"

        private const val METHOD = "method"
    }
}
