/*
 * Dagger members injector that sets ProfileFragment's analyticsLogger field from a stored
 * provider.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ProfileFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ProfileFragment_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Makes one get() call per injection; the static setter below performs the direct field write,
    // so the field cannot be private.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectAnalyticsLogger(ProfileFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
