/*
 * Fills LoginFragment's one @Inject field, analyticsLogger, from a Dagger provider. Each
 * injectMembers call fetches a value with get() and assigns it through a public static setter that
 * can also be used on its own.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public LoginFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new LoginFragment_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // get() runs once per injection; sharing across fragments depends on the binding.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectAnalyticsLogger(LoginFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
