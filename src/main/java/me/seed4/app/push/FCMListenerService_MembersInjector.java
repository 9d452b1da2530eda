/*
 * Fills the two injected fields of an FCMListenerService from providers. injectMembers assigns the
 * account manager first, then the log, asking each provider for a value on every call. The static
 * setters write the fields directly, so they must stay package-visible.
 */
package me.seed4.app.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

public final class FCMListenerService_MembersInjector implements MembersInjector<FCMListenerService> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Seed4MeLog> logProvider;

  public FCMListenerService_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<Seed4MeLog> logProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.logProvider = logProvider;
  }

  public static MembersInjector<FCMListenerService> create(
      Provider<AccountManager> accountManagerProvider, Provider<Seed4MeLog> logProvider) {
    return new FCMListenerService_MembersInjector(accountManagerProvider, logProvider);
  }

  @Override
  public void injectMembers(FCMListenerService instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectLog(instance, logProvider.get());
  }

  public static void injectAccountManager(FCMListenerService instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectLog(FCMListenerService instance, Seed4MeLog log) {
    instance.log = log;
  }
}
