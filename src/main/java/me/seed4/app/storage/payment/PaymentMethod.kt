/*
 * Gives each payment method a stable integer code for storage and parsing.
 */
package me.seed4.app.storage.payment

enum class PaymentMethod(val value: Int) {
    NotAValue(0),
    GooglePlay(1),
    AmazonStore(2),
    SMS(3);

    companion object {
        /**
         * Unknown codes fall back to NotAValue; for example, fromInt(2) gives AmazonStore and
         * fromInt(7) gives NotAValue.
         */
        fun fromInt(value: Int): PaymentMethod {
            return when (value) {
                GooglePlay.value -> GooglePlay
                AmazonStore.value -> AmazonStore
                SMS.value -> SMS
                else -> NotAValue
            }
        }
    }
}
