/*
 * Dagger members injector that assigns MainActivity's accountManager field from a stored provider;
 * create() is a static factory equal to the constructor.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AccountManager> accountManagerProvider;

  public MainActivity_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AccountManager> accountManagerProvider) {
    return new MainActivity_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Calls get() once per injection; whether repeated injections share one AccountManager depends
    // on the binding's scope.
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(MainActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
