/*
 * Fills a ProfileFragment's account manager and analytics logger fields from providers held since
 * construction. injectMembers draws one value from each provider per call, account manager first,
 * and assigns it straight to the field. The static per-field methods set a single field and need
 * no injector instance.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ProfileFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Static factory that takes the providers in the same order as the constructor.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ProfileFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method sets.
   */
  @InjectedFieldSignature("me.seed4.app.activities.mobile.ProfileFragment.accountManager")
  public static void injectAccountManager(ProfileFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.ProfileFragment.analyticsLogger")
  public static void injectAnalyticsLogger(ProfileFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
