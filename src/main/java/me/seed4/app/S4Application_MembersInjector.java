/*
 * Fills the five injected fields of the application object from providers given at construction.
 * create only wraps the constructor. injectMembers asks each provider for one value per call, in
 * the order account manager, analytics logger, auto-connect, client, TV detector, and passes each
 * value to a static setter. The setters assign the fields directly, so those fields on
 * S4Application must stay visible within this package.
 */
package me.seed4.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.core.TvDetector;

public final class S4Application_MembersInjector implements MembersInjector<S4Application> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<AutoConnect> autoConnectProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<TvDetector> tvDetectorProvider;

  /**
   * Only stores the providers and calls none of them; nothing is fetched until injectMembers runs.
   */
  public S4Application_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<AutoConnect> autoConnectProvider, Provider<ClientInstance> clientProvider,
      Provider<TvDetector> tvDetectorProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.autoConnectProvider = autoConnectProvider;
    this.clientProvider = clientProvider;
    this.tvDetectorProvider = tvDetectorProvider;
  }

  public static MembersInjector<S4Application> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<AutoConnect> autoConnectProvider, Provider<ClientInstance> clientProvider,
      Provider<TvDetector> tvDetectorProvider) {
    return new S4Application_MembersInjector(accountManagerProvider, analyticsLoggerProvider, autoConnectProvider, clientProvider, tvDetectorProvider);
  }

  /**
   * Every call takes a value from all five providers, so injecting the same instance twice asks
   * for values again; whether they are new objects depends on each binding's scope.
   */
  @Override
  public void injectMembers(S4Application instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectAutoConnect(instance, autoConnectProvider.get());
    injectClient(instance, clientProvider.get());
    injectTvDetector(instance, tvDetectorProvider.get());
  }

  /**
   * A plain field write with no null check, so a null argument leaves the field null.
   */
  public static void injectAccountManager(S4Application instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(S4Application instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectAutoConnect(S4Application instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }

  public static void injectClient(S4Application instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectTvDetector(S4Application instance, TvDetector tvDetector) {
    instance.tvDetector = tvDetector;
  }
}
