/*
 * Declares paired save and load calls for the settings kept per account, from expiry and balance
 * to multi-connect tuning and subscription state. It also declares deleteAll to clear those
 * settings and print to dump them. AccountManagerImpl obtains an instance through
 * AccountStorageFactory.
 */
package me.seed4.app.storage.account

import java.util.ArrayList

interface AccountStorage {

    fun saveExpires(expires: Long)
    fun loadExpires(): Long

    fun saveConfirmed(confirmed: Boolean)
    fun loadConfirmed(): Boolean

    fun saveBalance(balance: Float)
    fun loadBalance(): Float

    fun savePushId(id: String?)
    fun loadPushId(): String?

    fun saveServer(server: String?)
    fun loadServer(): String?

    fun saveMultiConnectServerSelect(number: Long)
    fun loadMultiConnectServerSelect(): Long

    fun saveMultiConnectPortSelect(number: Long)
    fun loadMultiConnectPortSelect(): Long

    fun saveMultiConnectPoolSize(size: Long)
    fun loadMultiConnectPoolSize(): Long

    fun saveMultiConnectPreAuthTimeout(timeout: Long)
    fun loadMultiConnectPreAuthTimeout(): Long

    fun saveSubscriptionAccount(account: String?)
    fun loadSubscriptionAccount(): String?

    fun saveSubscriptionActive(active: Boolean)
    fun loadSubscriptionActive(): Boolean

    fun saveSubscriptionType(store: String?)
    fun loadSubscriptionType(): String?

    fun saveSubscriptionPeriod(name: String?)
    fun loadSubscriptionPeriod(): String?

    fun saveSubscriptionPaymentIds(ids: ArrayList<String>?)
    /**
     * Returns a non-null list even though save accepts null, so callers need no null check.
     */
    fun loadSubscriptionPaymentIds(): ArrayList<String>

    fun saveSubscriptionNotification(notified: Boolean)
    fun loadSubscriptionNotification(): Boolean

    fun deleteAll()

    fun print(): String

    /**
     * These names differ from the DEVICE and EMAIL names that AccountManager uses for credentials.
     */
    companion object {
        const val DEVICE_SETTINGS = "ads"
        const val EMAIL_SETTINGS = "aes"
    }
}
