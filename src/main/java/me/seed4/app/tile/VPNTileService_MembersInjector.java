/*
 * Sets VPNTileService's AutoConnect field, either from a provider in injectMembers or from a ready
 * value through the static setter.
 */
package me.seed4.app.tile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.AutoConnect;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VPNTileService_MembersInjector implements MembersInjector<VPNTileService> {
  private final Provider<AutoConnect> autoConnectProvider;

  public VPNTileService_MembersInjector(Provider<AutoConnect> autoConnectProvider) {
    this.autoConnectProvider = autoConnectProvider;
  }

  public static MembersInjector<VPNTileService> create(Provider<AutoConnect> autoConnectProvider) {
    return new VPNTileService_MembersInjector(autoConnectProvider);
  }

  @Override
  public void injectMembers(VPNTileService instance) {
    // The provider is asked on every injection, so two injections may bring two different objects.
    injectAutoConnect(instance, autoConnectProvider.get());
  }

  // Plain field write: the field must stay non-private in this package, and a null value is stored
  // as given.
  public static void injectAutoConnect(VPNTileService instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }
}
