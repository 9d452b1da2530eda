/*
 * Dagger factory that builds a ConnectionsFormatter from a NetworkSettingsInteractor provider.
 * get() asks the provider for an interactor on every call and passes it through newInstance, so
 * each call yields a new formatter. create and newInstance let callers build the factory or the
 * formatter directly.
 */
package me.seed4.service.vpn;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.app.transport.NetworkSettingsInteractor;

public final class ConnectionsFormatter_Factory implements Factory<ConnectionsFormatter> {
  private final Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider;

  public ConnectionsFormatter_Factory(
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider) {
    this.networkSettingsInteractorProvider = networkSettingsInteractorProvider;
  }

  @Override
  public ConnectionsFormatter get() {
    return newInstance(networkSettingsInteractorProvider.get());
  }

  public static ConnectionsFormatter_Factory create(
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider) {
    return new ConnectionsFormatter_Factory(networkSettingsInteractorProvider);
  }

  public static ConnectionsFormatter newInstance(NetworkSettingsInteractor networkSettingsInteractor) {
    return new ConnectionsFormatter(networkSettingsInteractor);
  }
}
