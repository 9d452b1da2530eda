/*
 * Binds the transport layer's interfaces to their implementations in the app-wide component.
 * Config storage feeds the config repository, together with the serializer, config factory,
 * transformer, browser signature generator and proxy list storage. The repository then feeds the
 * network settings interactor and two transport interactors, which are told apart by the ForApi
 * and ForVpn qualifiers.
 */
package me.seed4.app.transport.di

import android.content.Context
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import me.seed4.app.storage.proxylist.ProxyListStorage
import me.seed4.app.transport.ForApi
import me.seed4.app.transport.ForVpn
import me.seed4.app.transport.NetworkSettingsInteractor
import me.seed4.app.transport.NetworkSettingsInteractorImpl
import me.seed4.app.transport.TransportForApiInteractor
import me.seed4.app.transport.TransportForVpnInteractor
import me.seed4.app.transport.TransportInteractor
import me.seed4.app.transport.config.ConfigRepository
import me.seed4.app.transport.config.ConfigSerializer
import me.seed4.app.transport.config.data.BrowserSignatureGenerator
import me.seed4.app.transport.config.data.ConfigFactory
import me.seed4.app.transport.config.data.ConfigRepositoryImpl
import me.seed4.app.transport.config.data.ConfigStorage
import me.seed4.app.transport.config.data.ConfigStorageImpl
import me.seed4.app.transport.config.data.ConfigTransformer
import me.seed4.app.transport.proxy.Proxy
import me.seed4.cloak.CloakEventProcessor
import me.seed4.log.Seed4MeLog

/**
 * Unscoped providers: every injection point gets its own repository and interactors; they all
 * share the one Proxy.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object TransportModule {

    /**
     * Uses the application context, so the storage keeps no activity alive.
     */
    @Provides
    internal fun provideConfigStorage(@ApplicationContext context: Context): ConfigStorage =
        ConfigStorageImpl(context)

    /**
     * Arguments pass straight through in the order ConfigRepositoryImpl takes them. Because the
     * binding is unscoped, each request builds a new repository over the ConfigStorage it is
     * given.
     */
    @Provides
    internal fun provideConfigRepository(
        storage: ConfigStorage,
        serializer: ConfigSerializer,
        configFactory: ConfigFactory,
        configTransformer: ConfigTransformer,
        browserSignatureGenerator: BrowserSignatureGenerator,
        proxyListStorage: ProxyListStorage,
    ): ConfigRepository = ConfigRepositoryImpl(
        storage, serializer, configFactory, configTransformer, browserSignatureGenerator, proxyListStorage
    )

    /**
     * Gets a repository instance of its own for each injection, not the one held by either
     * transport interactor.
     */
    @Provides
    internal fun provideNetworkSettingsInteractor(repository: ConfigRepository): NetworkSettingsInteractor =
        NetworkSettingsInteractorImpl(repository)

    /**
     * Lazy<Proxy> delays building the proxy until the interactor first calls get(). Later get()
     * calls on the same Lazy return that same object.
     */
    @Provides
    @ForApi
    internal fun provideTransportForApiInteractorr(
        repository: ConfigRepository,
        log: Seed4MeLog,
        proxy: Lazy<Proxy>,
    ): TransportInteractor = TransportForApiInteractor(repository, log, proxy)

    /**
     * Differs from the API binding only by also passing CloakEventProcessor, which is referenced
     * directly as an object rather than injected. A ForVpn request receives this interactor.
     */
    @Provides
    @ForVpn
    internal fun provideTransportForVpnInteractor(
        repository: ConfigRepository,
        log: Seed4MeLog,
        proxy: Lazy<Proxy>,
    ): TransportInteractor = TransportForVpnInteractor(repository, log, CloakEventProcessor, proxy)
}
