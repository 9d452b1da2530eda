/*
 * Fills ConfirmationFragment's accountManager and analyticsLogger fields. injectMembers pulls one
 * value from each provider, the account manager first, and passes each to its own static injector,
 * which assigns the package-visible field directly. The static injectors can also be called on
 * their own to set a single field.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfirmationFragment_MembersInjector implements MembersInjector<ConfirmationFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  // Only the providers are kept, so no value is fetched until injectMembers runs.
  public ConfirmationFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ConfirmationFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ConfirmationFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ConfirmationFragment instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    // Each call takes a fresh value from its provider; the two fields are set one after the other
    // with nothing shared between them.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectAccountManager(ConfirmationFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(ConfirmationFragment instance,
      AnalyticsLogger analyticsLogger) {
    // A plain field write with no null check, so a provider that returns null leaves the field
    // null.
    instance.analyticsLogger = analyticsLogger;
  }
}
