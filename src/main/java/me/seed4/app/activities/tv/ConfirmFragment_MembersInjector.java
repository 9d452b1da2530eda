/*
 * Fills ConfirmFragment's single @Inject field, analyticsLogger, from a Dagger provider.
 * injectMembers calls the provider's get() on each call and assigns the result through the static
 * setter, which other injection code can also call directly.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;

public final class ConfirmFragment_MembersInjector implements MembersInjector<ConfirmFragment> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ConfirmFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ConfirmFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ConfirmFragment_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ConfirmFragment instance) {
    // Each injection calls get() afresh; whether instances are shared depends on the binding.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectAnalyticsLogger(ConfirmFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
