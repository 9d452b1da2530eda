/*
 * Supplies a NetworkSettingsInteractor for Dagger, built from the ConfigRepository its provider
 * yields. Each get() resolves the repository afresh and calls
 * TransportModule.INSTANCE.provideNetworkSettingsInteractor$impl_release. A null result from the
 * module throws instead of being returned.
 */
package me.seed4.app.transport.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.app.transport.config.ConfigRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory implements Factory<NetworkSettingsInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  public TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory(
      Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public NetworkSettingsInteractor get() {
    // The repository is resolved eagerly on every call, so whatever building a ConfigRepository
    // costs is paid before the interactor exists.
    return provideNetworkSettingsInteractor$impl_release(configRepositoryProvider.get());
  }

  public static TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory(configRepositoryProvider);
  }

  // The static form takes a ready ConfigRepository and does the same null check as get().
  public static NetworkSettingsInteractor provideNetworkSettingsInteractor$impl_release(
      ConfigRepository configRepository) {
    return Preconditions.checkNotNullFromProvides(TransportModule.INSTANCE.provideNetworkSettingsInteractor$impl_release(configRepository));
  }
}
