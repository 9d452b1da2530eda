/*
 * Supplies the TransportInteractor from
 * TransportModule.INSTANCE.provideTransportForVpnInteractor$impl_release, built from a
 * ConfigRepository, a Seed4MeLog and a deferred Proxy. The repository and the log are resolved
 * eagerly on each get(). The Proxy is wrapped in a Lazy, so it is built only when the interactor
 * first needs it. A null result from the module throws a NullPointerException.
 */
package me.seed4.app.transport.di;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.transport.TransportInteractor;
import me.seed4.app.transport.config.ConfigRepository;
import me.seed4.app.transport.proxy.Proxy;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory implements Factory<TransportInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<Proxy> proxyProvider;

  public TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory(
      Provider<ConfigRepository> configRepositoryProvider, Provider<Seed4MeLog> logProvider,
      Provider<Proxy> proxyProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.logProvider = logProvider;
    this.proxyProvider = proxyProvider;
  }

  @Override
  public TransportInteractor get() {
    // The DoubleCheck.lazy wrapper caches the first Proxy it gets, but only within this one Lazy.
    // A later get() wraps the provider anew.
    return provideTransportForVpnInteractor$impl_release(configRepositoryProvider.get(), logProvider.get(), DoubleCheck.lazy(proxyProvider));
  }

  // Creation only stores the providers. Nothing is resolved until get() is called.
  public static TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory create(
      Provider<ConfigRepository> configRepositoryProvider, Provider<Seed4MeLog> logProvider,
      Provider<Proxy> proxyProvider) {
    return new TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory(configRepositoryProvider, logProvider, proxyProvider);
  }

  // The static form accepts any Lazy<Proxy>, so deferral and caching depend on the Lazy the caller
  // passes.
  public static TransportInteractor provideTransportForVpnInteractor$impl_release(
      ConfigRepository configRepository, Seed4MeLog log, Lazy<Proxy> proxy) {
    return Preconditions.checkNotNullFromProvides(TransportModule.INSTANCE.provideTransportForVpnInteractor$impl_release(configRepository, log, proxy));
  }
}
