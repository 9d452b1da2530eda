/*
 * Builds MainFragmentViewModel instances for Dagger. The constructor, or the static create, stores
 * four providers without resolving them. Each get() then pulls one value from every provider and
 * passes them, in constructor order, through newInstance to the view model constructor.
 */
package me.seed4.app.activities.mobile.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.app.http.ClientInstance;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.app.transport.TransportInteractor;
import me.seed4.core.TimeProvider;

public final class MainFragmentViewModel_Factory implements Factory<MainFragmentViewModel> {
  private final Provider<TimeProvider> timeProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<NetworkSettingsInteractor> networkSettingsProvider;

  private final Provider<TransportInteractor> transportProvider;

  public MainFragmentViewModel_Factory(Provider<TimeProvider> timeProvider,
      Provider<ClientInstance> clientProvider,
      Provider<NetworkSettingsInteractor> networkSettingsProvider,
      Provider<TransportInteractor> transportProvider) {
    this.timeProvider = timeProvider;
    this.clientProvider = clientProvider;
    this.networkSettingsProvider = networkSettingsProvider;
    this.transportProvider = transportProvider;
  }

  @Override
  public MainFragmentViewModel get() {
    // Every call constructs a new view model. Whether the four dependencies are shared instances
    // depends on how the supplied providers are scoped.
    return newInstance(timeProvider.get(), clientProvider.get(), networkSettingsProvider.get(), transportProvider.get());
  }

  public static MainFragmentViewModel_Factory create(Provider<TimeProvider> timeProvider,
      Provider<ClientInstance> clientProvider,
      Provider<NetworkSettingsInteractor> networkSettingsProvider,
      Provider<TransportInteractor> transportProvider) {
    // Does the same as the public constructor, but gives callers a static entry point that takes
    // the providers as they are.
    return new MainFragmentViewModel_Factory(timeProvider, clientProvider, networkSettingsProvider, transportProvider);
  }

  /**
   * Lets code that already holds the four dependencies build the view model directly, with no
   * providers involved.
   */
  public static MainFragmentViewModel newInstance(TimeProvider timeProvider, ClientInstance client,
      NetworkSettingsInteractor networkSettings, TransportInteractor transport) {
    return new MainFragmentViewModel(timeProvider, client, networkSettings, transport);
  }
}
