/*
 * Builds a ProxyListManager from proxy list storage, a client and a log, each taken from its own
 * provider. It hands them to StorageModule and rejects a null result. The static method lets a
 * caller pass ready values instead of providers.
 */
package me.seed4.app.storage.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.app.storage.proxylist.ProxyListStorage;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideProxyListManager$impl_releaseFactory implements Factory<ProxyListManager> {
  private final Provider<ProxyListStorage> proxyListStorageProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<Seed4MeLog> logProvider;

  public StorageModule_ProvideProxyListManager$impl_releaseFactory(
      Provider<ProxyListStorage> proxyListStorageProvider, Provider<ClientInstance> clientProvider,
      Provider<Seed4MeLog> logProvider) {
    this.proxyListStorageProvider = proxyListStorageProvider;
    this.clientProvider = clientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ProxyListManager get() {
    // Providers are read in the order storage, client, log on every call. Whatever the storage
    // provider returns is what the manager is built on.
    return provideProxyListManager$impl_release(proxyListStorageProvider.get(), clientProvider.get(), logProvider.get());
  }

  public static StorageModule_ProvideProxyListManager$impl_releaseFactory create(
      Provider<ProxyListStorage> proxyListStorageProvider, Provider<ClientInstance> clientProvider,
      Provider<Seed4MeLog> logProvider) {
    return new StorageModule_ProvideProxyListManager$impl_releaseFactory(proxyListStorageProvider, clientProvider, logProvider);
  }

  public static ProxyListManager provideProxyListManager$impl_release(
      ProxyListStorage proxyListStorage, ClientInstance client, Seed4MeLog log) {
    // Java reaches the module's internal Kotlin function under this suffixed name, which the
    // KotlinInternal suppressions above allow. A null manager ends in a NullPointerException.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideProxyListManager$impl_release(proxyListStorage, client, log));
  }
}
