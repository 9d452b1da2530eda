/*
 * Fills a NetworkFragment's three injected fields from providers held since construction. Each
 * injectMembers call asks every provider for a value and assigns it straight to the fragment's
 * package-private field, which is why this class sits in the fragment's package. The static
 * per-field methods do the same for one field and need no injector instance.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import me.seed4.app.storage.NetworkListRepository;
import me.seed4.service.notification.NetworkNotificationManager;

public final class NetworkFragment_MembersInjector implements MembersInjector<NetworkFragment> {
  /**
   * Providers are stored instead of values, so each injectMembers call may get a new or a shared
   * instance, depending on how the provider is bound.
   */
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<NetworkListRepository> networkListProvider;

  private final Provider<NetworkNotificationManager> networkNotificationManagerProvider;

  public NetworkFragment_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NetworkListRepository> networkListProvider,
      Provider<NetworkNotificationManager> networkNotificationManagerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.networkListProvider = networkListProvider;
    this.networkNotificationManagerProvider = networkNotificationManagerProvider;
  }

  /**
   * Static factory that takes the providers in the same order as the constructor.
   */
  public static MembersInjector<NetworkFragment> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NetworkListRepository> networkListProvider,
      Provider<NetworkNotificationManager> networkNotificationManagerProvider) {
    return new NetworkFragment_MembersInjector(analyticsLoggerProvider, networkListProvider, networkNotificationManagerProvider);
  }

  @Override
  public void injectMembers(NetworkFragment instance) {
    // Assigns the analytics logger, then the repository, then the notification manager, calling
    // each provider once per injection.
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectNetworkList(instance, networkListProvider.get());
    injectNetworkNotificationManager(instance, networkNotificationManagerProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method sets.
   */
  @InjectedFieldSignature("me.seed4.app.activities.mobile.NetworkFragment.analyticsLogger")
  public static void injectAnalyticsLogger(NetworkFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.NetworkFragment.networkList")
  public static void injectNetworkList(NetworkFragment instance,
      NetworkListRepository networkList) {
    instance.networkList = networkList;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.NetworkFragment.networkNotificationManager")
  public static void injectNetworkNotificationManager(NetworkFragment instance,
      NetworkNotificationManager networkNotificationManager) {
    instance.networkNotificationManager = networkNotificationManager;
  }
}
