/*
 * Builds a ConfigRepository for Dagger from six dependencies, each supplied by its own Provider.
 * Every get() call reads all six providers and passes the results to
 * TransportModule.INSTANCE.provideConfigRepository$impl_release. The factory keeps no instance of
 * its own, so each get() runs the module method again. The static create and provide methods let
 * callers build the factory, or call the module method directly with ready instances. A null
 * result from the module is rejected instead of being handed on.
 */
package me.seed4.app.transport.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.proxylist.ProxyListStorage;
import me.seed4.app.transport.config.ConfigRepository;
import me.seed4.app.transport.config.ConfigSerializer;
import me.seed4.app.transport.config.data.BrowserSignatureGenerator;
import me.seed4.app.transport.config.data.ConfigFactory;
import me.seed4.app.transport.config.data.ConfigStorage;
import me.seed4.app.transport.config.data.ConfigTransformer;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TransportModule_ProvideConfigRepository$impl_releaseFactory implements Factory<ConfigRepository> {
  // The providers are stored as given and read only in get(), in the same order as the module
  // method's parameters.
  private final Provider<ConfigStorage> configStorageProvider;

  private final Provider<ConfigSerializer> configSerializerProvider;

  private final Provider<ConfigFactory> configFactoryProvider;

  private final Provider<ConfigTransformer> configTransformerProvider;

  private final Provider<BrowserSignatureGenerator> browserSignatureGeneratorProvider;

  private final Provider<ProxyListStorage> proxyListStorageProvider;

  public TransportModule_ProvideConfigRepository$impl_releaseFactory(
      Provider<ConfigStorage> configStorageProvider,
      Provider<ConfigSerializer> configSerializerProvider,
      Provider<ConfigFactory> configFactoryProvider,
      Provider<ConfigTransformer> configTransformerProvider,
      Provider<BrowserSignatureGenerator> browserSignatureGeneratorProvider,
      Provider<ProxyListStorage> proxyListStorageProvider) {
    this.configStorageProvider = configStorageProvider;
    this.configSerializerProvider = configSerializerProvider;
    this.configFactoryProvider = configFactoryProvider;
    this.configTransformerProvider = configTransformerProvider;
    this.browserSignatureGeneratorProvider = browserSignatureGeneratorProvider;
    this.proxyListStorageProvider = proxyListStorageProvider;
  }

  @Override
  public ConfigRepository get() {
    // Java evaluates the arguments left to right, so the config storage provider is asked first.
    // If any provider throws, the providers after it are never called and no repository is built.
    return provideConfigRepository$impl_release(configStorageProvider.get(), configSerializerProvider.get(), configFactoryProvider.get(), configTransformerProvider.get(), browserSignatureGeneratorProvider.get(), proxyListStorageProvider.get());
  }

  // The providers are not checked for null here, so a null provider only fails later, when get()
  // calls it.
  public static TransportModule_ProvideConfigRepository$impl_releaseFactory create(
      Provider<ConfigStorage> configStorageProvider,
      Provider<ConfigSerializer> configSerializerProvider,
      Provider<ConfigFactory> configFactoryProvider,
      Provider<ConfigTransformer> configTransformerProvider,
      Provider<BrowserSignatureGenerator> browserSignatureGeneratorProvider,
      Provider<ProxyListStorage> proxyListStorageProvider) {
    return new TransportModule_ProvideConfigRepository$impl_releaseFactory(configStorageProvider, configSerializerProvider, configFactoryProvider, configTransformerProvider, browserSignatureGeneratorProvider, proxyListStorageProvider);
  }

  // checkNotNullFromProvides returns the module's result unchanged. If the module returns null, it
  // throws a NullPointerException, so a ConfigRepository from this method is never null.
  public static ConfigRepository provideConfigRepository$impl_release(ConfigStorage configStorage,
      ConfigSerializer configSerializer, ConfigFactory configFactory,
      ConfigTransformer configTransformer, BrowserSignatureGenerator browserSignatureGenerator,
      ProxyListStorage proxyListStorage) {
    return Preconditions.checkNotNullFromProvides(TransportModule.INSTANCE.provideConfigRepository$impl_release(configStorage, configSerializer, configFactory, configTransformer, browserSignatureGenerator, proxyListStorage));
  }
}
