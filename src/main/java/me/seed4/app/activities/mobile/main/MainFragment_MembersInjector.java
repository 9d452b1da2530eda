/*
 * Fills the dependency fields of a MainFragment that already exists, rather than constructing one.
 * The constructor, or the static create, stores nine providers. injectMembers asks each provider
 * for a value and writes it into the matching field through a static helper, one helper per field.
 * Because the helpers assign the fields directly, those fields must be visible from this package.
 */
package me.seed4.app.activities.mobile.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.payment.Payment;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.log.Seed4MeLog;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  /**
   * Each provider is final and set once in the constructor. No value is fetched from it until
   * injectMembers runs.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<AutoConnect> autoConnectProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<Payment> paymentProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<ServerInfo> serverInfoProvider;

  /**
   * Providers are stored as given, with no null checks. A null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public MainFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<AutoConnect> autoConnectProvider, Provider<ClientInstance> clientProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Payment> paymentProvider, Provider<Seed4MeLog> logProvider,
      Provider<ServerInfo> serverInfoProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.autoConnectProvider = autoConnectProvider;
    this.clientProvider = clientProvider;
    this.networkSettingsInteractorProvider = networkSettingsInteractorProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.paymentProvider = paymentProvider;
    this.logProvider = logProvider;
    this.serverInfoProvider = serverInfoProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers. Otherwise
   * it is equivalent to calling the constructor.
   */
  public static MembersInjector<MainFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<AutoConnect> autoConnectProvider, Provider<ClientInstance> clientProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Payment> paymentProvider, Provider<Seed4MeLog> logProvider,
      Provider<ServerInfo> serverInfoProvider) {
    return new MainFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, autoConnectProvider, clientProvider, networkSettingsInteractorProvider, openVpnProfileTemplateProvider, paymentProvider, logProvider, serverInfoProvider);
  }

  /**
   * Resolves all nine providers on every call, one after another, and assigns each result. Calling
   * it a second time overwrites every field with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(MainFragment instance) {
    // None of the helpers checks for null, so whatever a provider returns, null included, ends up
    // in the field.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectAutoConnect(instance, autoConnectProvider.get());
    injectClient(instance, clientProvider.get());
    injectNetworkSettingsInteractor(instance, networkSettingsInteractorProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectPayment(instance, paymentProvider.get());
    injectLog(instance, logProvider.get());
    injectServerInfo(instance, serverInfoProvider.get());
  }

  /**
   * Each static helper writes exactly one field and has no other effect. This lets a single
   * dependency be set without supplying the other eight.
   */
  public static void injectAccountManager(MainFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(MainFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectAutoConnect(MainFragment instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }

  public static void injectClient(MainFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectNetworkSettingsInteractor(MainFragment instance,
      NetworkSettingsInteractor networkSettingsInteractor) {
    instance.networkSettingsInteractor = networkSettingsInteractor;
  }

  public static void injectOpenVpnProfileTemplate(MainFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectPayment(MainFragment instance, Payment payment) {
    instance.payment = payment;
  }

  public static void injectLog(MainFragment instance, Seed4MeLog log) {
    instance.log = log;
  }

  public static void injectServerInfo(MainFragment instance, ServerInfo serverInfo) {
    // This is the last assignment made by injectMembers. Once it runs, all nine fields have been
    // written.
    instance.serverInfo = serverInfo;
  }
}
