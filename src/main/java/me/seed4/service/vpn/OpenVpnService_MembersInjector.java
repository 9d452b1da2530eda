/*
 * Dagger members injector that fills OpenVpnService's injected fields. It keeps one provider per
 * dependency. injectMembers asks each provider for a value once per call and assigns it straight
 * into the matching field, in a fixed order: account manager, formatter, disconnect notifier, log,
 * network settings interactor, profile template, proxy list manager, state. Each static inject
 * method sets a single field and can be called on its own. Because they write the fields directly,
 * those fields on OpenVpnService must stay visible to this package.
 */
package me.seed4.service.vpn;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.notification.DisconnectNotifier;

public final class OpenVpnService_MembersInjector implements MembersInjector<OpenVpnService> {
  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Supplies the ConnectionsFormatter; its own factory builds each one from a
   * NetworkSettingsInteractor provider.
   */
  private final Provider<ConnectionsFormatter> connectionsToTransportFormatterProvider;

  private final Provider<DisconnectNotifier> disconnectNotifierProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  /**
   * The OpenVPNState it supplies becomes the service's state field, which OpenVPNThread updates
   * through mService.state for both state changes and byte counts.
   */
  private final Provider<OpenVPNState> stateProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public OpenVpnService_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<ConnectionsFormatter> connectionsToTransportFormatterProvider,
      Provider<DisconnectNotifier> disconnectNotifierProvider, Provider<Seed4MeLog> logProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider, Provider<OpenVPNState> stateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.connectionsToTransportFormatterProvider = connectionsToTransportFormatterProvider;
    this.disconnectNotifierProvider = disconnectNotifierProvider;
    this.logProvider = logProvider;
    this.networkSettingsInteractorProvider = networkSettingsInteractorProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
    this.stateProvider = stateProvider;
  }

  /**
   * Builds the injector with the same argument order as the constructor.
   */
  public static MembersInjector<OpenVpnService> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<ConnectionsFormatter> connectionsToTransportFormatterProvider,
      Provider<DisconnectNotifier> disconnectNotifierProvider, Provider<Seed4MeLog> logProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider, Provider<OpenVPNState> stateProvider) {
    return new OpenVpnService_MembersInjector(accountManagerProvider, connectionsToTransportFormatterProvider, disconnectNotifierProvider, logProvider, networkSettingsInteractorProvider, openVpnProfileTemplateProvider, proxyListManagerProvider, stateProvider);
  }

  /**
   * Every call fetches fresh values from the providers, so whether two services share an object
   * depends on what each provider returns. A provider that yields null leaves that field null,
   * since nothing is checked here.
   */
  @Override
  public void injectMembers(OpenVpnService instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectConnectionsToTransportFormatter(instance, connectionsToTransportFormatterProvider.get());
    injectDisconnectNotifier(instance, disconnectNotifierProvider.get());
    injectLog(instance, logProvider.get());
    injectNetworkSettingsInteractor(instance, networkSettingsInteractorProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
    injectState(instance, stateProvider.get());
  }

  /**
   * Each of these setters writes one field with no check. Calling one again replaces only that
   * field and leaves the others as they were.
   */
  public static void injectAccountManager(OpenVpnService instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConnectionsToTransportFormatter(OpenVpnService instance,
      ConnectionsFormatter connectionsToTransportFormatter) {
    instance.connectionsToTransportFormatter = connectionsToTransportFormatter;
  }

  public static void injectDisconnectNotifier(OpenVpnService instance,
      DisconnectNotifier disconnectNotifier) {
    instance.disconnectNotifier = disconnectNotifier;
  }

  public static void injectLog(OpenVpnService instance, Seed4MeLog log) {
    instance.log = log;
  }

  public static void injectNetworkSettingsInteractor(OpenVpnService instance,
      NetworkSettingsInteractor networkSettingsInteractor) {
    instance.networkSettingsInteractor = networkSettingsInteractor;
  }

  public static void injectOpenVpnProfileTemplate(OpenVpnService instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(OpenVpnService instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }

  public static void injectState(OpenVpnService instance, OpenVPNState state) {
    instance.state = state;
  }
}
