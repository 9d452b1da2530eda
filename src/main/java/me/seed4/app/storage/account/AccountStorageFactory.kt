/*
 * Caches one AccountStorage per AccountType, creating the device or email variant on the first
 * request and returning the same instance afterwards.
 */
package me.seed4.app.storage.account

import android.content.Context
import me.seed4.log.Seed4MeLog

class AccountStorageFactory(
    private val context: Context,
    private val log: Seed4MeLog
) {

    private val storageMap = mutableMapOf<AccountType, AccountStorage>()

    fun getOrCreate(account: Account): AccountStorage {
        val accountType = account.type

        // The cache is keyed by type only, so two different email accounts share one storage
        // object.
        var accountStorage = storageMap[accountType]
        if (accountStorage == null) {
            accountStorage = when(account.type) {
                AccountType.Device -> DeviceAccountStorage(context, log)
                AccountType.Email -> EmailAccountStorage(context, log)
            }

            storageMap[accountType] = accountStorage
        }

        return accountStorage
    }
}
