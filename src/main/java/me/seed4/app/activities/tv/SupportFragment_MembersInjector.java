/*
 * Fills a SupportFragment's account manager and analytics logger from two providers. injectMembers
 * asks each provider for one value per call and hands it to the matching static setter. The static
 * setters can also be called on their own with values already in hand, bypassing the providers.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SupportFragment_MembersInjector implements MembersInjector<SupportFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SupportFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<SupportFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SupportFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SupportFragment instance) {
    // The order is fixed: account manager first, then logger. Neither value is checked for null
    // before it is stored.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  // Writes the field directly, so the field must stay non-private and in this package.
  public static void injectAccountManager(SupportFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(SupportFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
