/*
 * Dagger members injector that writes ServerFragment's analyticsLogger field from a stored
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
public final class ServerFragment_MembersInjector implements MembersInjector<ServerFragment> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ServerFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ServerFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ServerFragment_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ServerFragment instance) {
    // Resolves the provider once per call and hands the value to the static setter, which assigns
    // the package-visible field.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectAnalyticsLogger(ServerFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
