/*
 * Fills the three @Inject fields of a ShareFragment from providers. The providers are kept from
 * the constructor or from create. injectMembers calls get on each provider once per injection, in
 * the order account manager, analytics logger, log. It passes each value to a static setter that
 * writes the package-visible field directly, and those setters can also be called on their own to
 * set a single field.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ShareFragment_MembersInjector implements MembersInjector<ShareFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<Seed4MeLog> logProvider;

  public ShareFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<Seed4MeLog> logProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.logProvider = logProvider;
  }

  public static MembersInjector<ShareFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<Seed4MeLog> logProvider) {
    return new ShareFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, logProvider);
  }

  // Each call takes values from the providers again; whether they are new or shared instances
  // depends on how the providers are bound.
  @Override
  public void injectMembers(ShareFragment instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectLog(instance, logProvider.get());
  }

  public static void injectAccountManager(ShareFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(ShareFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectLog(ShareFragment instance, Seed4MeLog log) {
    instance.log = log;
  }
}
