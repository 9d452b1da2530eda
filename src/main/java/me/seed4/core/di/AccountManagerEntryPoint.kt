/*
 * Hilt entry point that lets classes Hilt cannot inject fetch the AccountManager from the
 * application-wide component.
 */
package me.seed4.core.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import me.seed4.app.storage.account.AccountManager

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountManagerEntryPoint {
    fun accountManager(): AccountManager
}
