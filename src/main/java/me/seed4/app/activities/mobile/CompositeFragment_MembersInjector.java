/*
 * Fills CompositeFragment's accountManager field. injectMembers takes one AccountManager from the
 * provider on each call and passes it to the static injectAccountManager, which writes the
 * package-visible field directly.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompositeFragment_MembersInjector implements MembersInjector<CompositeFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  public CompositeFragment_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<CompositeFragment> create(
      Provider<AccountManager> accountManagerProvider) {
    return new CompositeFragment_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(CompositeFragment instance) {
    // The provider is asked again on every call, so whether fragments share one AccountManager
    // depends on how the provider is bound.
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(CompositeFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
