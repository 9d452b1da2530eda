/*
 * Sets WelcomeFragment's analytics logger, either through injectMembers with a provider or through
 * the static setter with a value already in hand.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public WelcomeFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<WelcomeFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new WelcomeFragment_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(WelcomeFragment instance) {
    // Each call makes a fresh provider get(), so injecting twice fetches the logger twice.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  // Stores the value as passed, null included, and replaces any earlier logger.
  public static void injectAnalyticsLogger(WelcomeFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
