/*
 * Fills the accountManager and autoConnect fields of an AutoStart that already exists.
 * injectMembers asks each Provider for a value at the moment of injection and hands it to a static
 * setter. Each setter writes the field directly, so those fields must stay visible from this
 * package.
 */
package me.seed4.service.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.account.AccountManager;

public final class AutoStart_MembersInjector implements MembersInjector<AutoStart> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AutoConnect> autoConnectProvider;

  public AutoStart_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AutoConnect> autoConnectProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.autoConnectProvider = autoConnectProvider;
  }

  public static MembersInjector<AutoStart> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AutoConnect> autoConnectProvider) {
    return new AutoStart_MembersInjector(accountManagerProvider, autoConnectProvider);
  }

  @Override
  public void injectMembers(AutoStart instance) {
    // The account manager is fetched and set before autoConnect, so if a provider throws, the
    // fields set before it stay set.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAutoConnect(instance, autoConnectProvider.get());
  }

  public static void injectAccountManager(AutoStart instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAutoConnect(AutoStart instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }
}
