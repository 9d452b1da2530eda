/*
 * Contract for creating, signing, persisting and choosing device and email accounts, and for
 * reaching their per-account storage. DEVICE and EMAIL are the preferences file names the
 * implementation keeps each account's credentials in.
 */
package me.seed4.app.storage.account

interface AccountManager {

    fun generateDeviceAccount(): GeneratedAccount
    fun signCredentials(name: String, password: String): String

    fun saveDeviceAccount(account: Account)
    fun loadDeviceAccount(): Account?

    fun saveEmailAccount(account: Account)
    fun loadEmailAccount(): Account?
    fun deleteEmailAccount(account: Account)

    fun loadActiveAccount(): Account?
    fun getStorageForActiveAccount(): AccountStorage?
    fun getAccountStorage(account: Account): AccountStorage

    fun print(): String

    companion object {
        const val DEVICE = "ad"
        const val EMAIL = "ae"
    }
}
