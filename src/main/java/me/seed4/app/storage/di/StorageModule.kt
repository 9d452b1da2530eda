/*
 * Supplies Dagger bindings that map each storage interface to its implementation, most of them
 * built from the application Context. The proxy-list manager is assembled from the
 * ProxyListStorage binding defined here, plus a ClientInstance and a Seed4MeLog taken from the
 * graph. Only the account manager is scoped as a singleton. Every other provider runs again on
 * each injection and returns a fresh object.
 */
package me.seed4.app.storage.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import me.seed4.app.http.ClientInstance
import me.seed4.app.storage.AutoConnect
import me.seed4.app.storage.AutoConnectImpl
import me.seed4.app.storage.BlockList
import me.seed4.app.storage.BlockListImpl
import me.seed4.app.storage.Favorites
import me.seed4.app.storage.FavoritesImpl
import me.seed4.app.storage.Invitation
import me.seed4.app.storage.InvitationImpl
import me.seed4.app.storage.Logging
import me.seed4.app.storage.LoggingImpl
import me.seed4.app.storage.NetworkList
import me.seed4.app.storage.NetworkListImpl
import me.seed4.app.storage.OpenVpnProfileTemplate
import me.seed4.app.storage.OpenVpnProfileTemplateImpl
import me.seed4.app.storage.PaymentImpl
import me.seed4.app.storage.account.AccountManager
import me.seed4.app.storage.account.AccountManagerImpl
import me.seed4.app.storage.account.AccountSigner
import me.seed4.app.storage.account.AccountStorageFactory
import me.seed4.app.storage.payment.Payment
import me.seed4.app.storage.proxylist.ProxyListManager
import me.seed4.app.storage.proxylist.ProxyListManagerImpl
import me.seed4.app.storage.proxylist.ProxyListStorage
import me.seed4.app.storage.proxylist.ProxyListStorageImpl
import me.seed4.log.Seed4MeLog

/**
 * Provide instances for injectable dependencies
 */
@Module
object StorageModule {

    /**
     * The only provider here with no parameters, so the block list is built without a Context.
     */
    @Provides
    fun provideBlockList(): BlockList {
        return BlockListImpl()
    }

    @Provides
    fun provideInvitation(@ApplicationContext context: Context): Invitation {
        return InvitationImpl(context)
    }

    @Provides
    fun provideNetworkList(@ApplicationContext context: Context): NetworkList {
        return NetworkListImpl(context)
    }

    @Provides
    fun provideAutoConnect(@ApplicationContext context: Context): AutoConnect {
        return AutoConnectImpl(context)
    }

    @Provides
    fun provideFavorites(@ApplicationContext context: Context): Favorites {
        return FavoritesImpl(context)
    }

    @Provides
    fun provideLogging(@ApplicationContext context: Context): Logging {
        return LoggingImpl(context)
    }

    /**
     * Binds the payment.Payment interface to PaymentImpl from the storage package.
     */
    @Provides
    fun providePayment(@ApplicationContext context: Context): Payment {
        return PaymentImpl(context)
    }

    /**
     * The storage argument comes from provideProxyListStorage below. That binding is unscoped, so
     * each manager receives its own new storage object.
     */
    @Provides
    internal fun provideProxyListManager(
            proxyListStorage: ProxyListStorage,
            client: ClientInstance,
            log: Seed4MeLog
    ): ProxyListManager {
        return ProxyListManagerImpl(
                proxyListStorage,
                client,
                log)
    }

    /**
     * Unlike the other Context-based providers, this one also needs the logger.
     */
    @Provides
    fun provideProxyListStorage(
            @ApplicationContext context: Context,
            log: Seed4MeLog
    ): ProxyListStorage {
        return ProxyListStorageImpl(
                context,
                log
        )
    }

    @Provides
    @Singleton
    fun provideAccountManager(
            @ApplicationContext context: Context,
            log: Seed4MeLog): AccountManager {
        // The signer fills the key-storage slot of AccountManagerImpl. Because the provider is
        // singleton-scoped, only one signer is created per component.
        val accountKeyStorage = AccountSigner(context)
        val accountStorageFactory = AccountStorageFactory(context, log)
        // Arguments follow the constructor order: context, signer, then storage factory.
        return AccountManagerImpl(
                context,
                accountKeyStorage,
                accountStorageFactory
        )
    }

    /**
     * The method name says storage, but consumers inject the OpenVpnProfileTemplate type.
     */
    @Provides
    fun provideOpenVpnProfileTemplateStorage(
            @ApplicationContext context: Context,
            log: Seed4MeLog): OpenVpnProfileTemplate {
        return OpenVpnProfileTemplateImpl(
                context,
                log
        )
    }
}
