/*
 * Fills MainActivity's account manager, analytics logger, block list, log and logging preferences
 * from five providers. injectMembers takes a fresh value from each provider per call, in the order
 * listed, and hands it to a static setter that writes the field directly. The setters can also be
 * called on their own, for example with hand-built values. They assign package-visible fields, so
 * these fields must not become private.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.BlockList;
import me.seed4.app.storage.Logging;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // One provider per injected field. They are stored here and not called until injection.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<BlockList> blockListProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<Logging> loggingPreferencesProvider;

  // Stores the providers only and resolves nothing yet.
  public MainActivity_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<BlockList> blockListProvider,
      Provider<Seed4MeLog> logProvider, Provider<Logging> loggingPreferencesProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.blockListProvider = blockListProvider;
    this.logProvider = logProvider;
    this.loggingPreferencesProvider = loggingPreferencesProvider;
  }

  // Static factory that gives the same result as the constructor.
  public static MembersInjector<MainActivity> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<BlockList> blockListProvider,
      Provider<Seed4MeLog> logProvider, Provider<Logging> loggingPreferencesProvider) {
    return new MainActivity_MembersInjector(accountManagerProvider, analyticsLoggerProvider, blockListProvider, logProvider, loggingPreferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // One get() per field on every call. If a provider throws, the fields before it are already
    // assigned and the ones after it are left as they were.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectBlockList(instance, blockListProvider.get());
    injectLog(instance, logProvider.get());
    injectLoggingPreferences(instance, loggingPreferencesProvider.get());
  }

  public static void injectAccountManager(MainActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(MainActivity instance, AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectBlockList(MainActivity instance, BlockList blockList) {
    instance.blockList = blockList;
  }

  // Stored as given, with no null check.
  public static void injectLog(MainActivity instance, Seed4MeLog log) {
    instance.log = log;
  }

  public static void injectLoggingPreferences(MainActivity instance, Logging loggingPreferences) {
    instance.loggingPreferences = loggingPreferences;
  }
}
