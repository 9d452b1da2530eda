/*
 * Keeps one device account and at most one email account, each as a name and password in its own
 * private preferences file, and hands out per-type storage from the factory. Generation and
 * signing are passed straight to AccountSigner. Every save or delete writes synchronously with
 * commit and then notifies BackupManager so the change can be backed up. The active account is the
 * email account when one is stored, otherwise the device account.
 */
package me.seed4.app.storage.account

import android.app.backup.BackupManager
import android.content.Context

class AccountManagerImpl(
    private val context: Context,
    private val accountSigner: AccountSigner,
    private val accountStorageFactory: AccountStorageFactory
) : AccountManager {

    override fun generateDeviceAccount(): GeneratedAccount {
        return accountSigner.generateDeviceAccount()
    }

    override fun signCredentials(name: String, password: String): String {
        return accountSigner.signCredentials(name, password)
    }

    override fun saveDeviceAccount(account: Account) {
        // Accounts of the wrong type are ignored silently, so an email account never overwrites
        // the device slot.
        if (account.type != AccountType.Device) {
            return
        }

        val preferences = context.getSharedPreferences(AccountManager.DEVICE, Context.MODE_PRIVATE)

        with(preferences.edit()) {
            putString(NAME, account.name)
            putString(PASSWORD, account.password)
            // commit finishes the write before BackupManager is told that the data changed.
            commit()
        }

        BackupManager(context).dataChanged()
    }

    override fun loadDeviceAccount(): Account? {
        val preferences = context.getSharedPreferences(AccountManager.DEVICE, Context.MODE_PRIVATE)
        val name = preferences.getString(NAME, null)
        val password = preferences.getString(PASSWORD, null)

        // Both fields must be present; a file holding only one of them counts as no account.
        return if (name != null && password != null) {
            Account(name, password, AccountType.Device)
        } else null
    }

    override fun saveEmailAccount(account: Account) {
        if (account.type != AccountType.Email) {
            return
        }

        val preferences = context.getSharedPreferences(AccountManager.EMAIL, Context.MODE_PRIVATE)

        with(preferences.edit()) {
            putString(NAME, account.name)
            putString(PASSWORD, account.password)
            commit()
        }

        BackupManager(context).dataChanged()
    }

    override fun loadEmailAccount(): Account? {
        val preferences = context.getSharedPreferences(AccountManager.EMAIL, Context.MODE_PRIVATE)
        val name = preferences.getString(NAME, null)
        val password = preferences.getString(PASSWORD, null)

        return if (name != null && password != null) {
            Account(name, password, AccountType.Email)
        } else null
    }

    override fun deleteEmailAccount(account: Account) {
        if (account.type != AccountType.Email) {
            return
        }

        // Clears the email account's stored settings before its credentials are removed.
        accountStorageFactory.getOrCreate(account).deleteAll()

        val preferences = context.getSharedPreferences(AccountManager.EMAIL, Context.MODE_PRIVATE)

        with(preferences.edit()) {
            remove(NAME)
            remove(PASSWORD)
            commit()
        }

        BackupManager(context).dataChanged()
    }

    override fun loadActiveAccount(): Account? {
        // Email wins: when both are saved, the email account is returned, and the device account
        // only when no email account is stored.
        return loadEmailAccount() ?: loadDeviceAccount()
    }

    override fun getStorageForActiveAccount(): AccountStorage? {
        return loadActiveAccount()?.let {
            accountStorageFactory.getOrCreate(it)
        }
    }

    override fun getAccountStorage(account: Account): AccountStorage {
        return accountStorageFactory.getOrCreate(account)
    }

    override fun print(): String {
        // Reports only the device account and its storage, even when an email account is active.
        return loadDeviceAccount()?.let { account ->
            val pfs = getAccountStorage(account)
            """
            Account Name: ${account.name}
            Account Password: ${account.password}
            ${pfs.print()}
            """.trimIndent()
        } ?: "No account"
    }

    companion object {
        private const val NAME = "name"
        private const val PASSWORD = "password"
    }
}
