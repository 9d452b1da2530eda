/*
 * Supplies ProxyListStorage by passing a context and a log from two providers to StorageModule and
 * refusing a null result. The same storage type is an input to the proxy list manager factory.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.proxylist.ProxyListStorage;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideProxyListStorageFactory implements Factory<ProxyListStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<Seed4MeLog> logProvider;

  public StorageModule_ProvideProxyListStorageFactory(Provider<Context> contextProvider,
      Provider<Seed4MeLog> logProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ProxyListStorage get() {
    // Each call reads both providers and asks the module again, so this factory does not ensure a
    // single storage instance.
    return provideProxyListStorage(contextProvider.get(), logProvider.get());
  }

  public static StorageModule_ProvideProxyListStorageFactory create(
      Provider<Context> contextProvider, Provider<Seed4MeLog> logProvider) {
    return new StorageModule_ProvideProxyListStorageFactory(contextProvider, logProvider);
  }

  public static ProxyListStorage provideProxyListStorage(Context context, Seed4MeLog log) {
    // The static form accepts values directly. checkNotNullFromProvides turns a null result into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideProxyListStorage(context, log));
  }
}
