/*
 * Fills the fourteen injected fields of an existing Service, from account and auto-connect storage
 * to notification managers, timers, transport interactors and the TV detector. Each dependency
 * sits behind its own Provider. injectMembers pulls one value from each in a fixed order and hands
 * it to a matching static setter, which writes the field directly. Whether a provider returns a
 * shared or a new object depends on how that provider is bound, not on this class.
 */
package me.seed4.service.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.NetworkListRepository;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.app.transport.TransportInteractor;
import me.seed4.core.TvDetector;
import me.seed4.log.Seed4MeLog;

public final class Service_MembersInjector implements MembersInjector<Service> {
  /**
   * Providers are held rather than values, so nothing is resolved until injectMembers runs.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AutoConnect> autoConnectProvider;

  /**
   * ConnectionsProtector_Factory, DisconnectNotifier_Factory, EventParser_Factory and
   * ReconnectionTimer_Factory implement Provider through Dagger's Factory, so they can be passed
   * for the matching providers here.
   */
  private final Provider<ConnectionsProtector> connectionsProtectorProvider;

  private final Provider<DisconnectNotifier> disconnectNotifierProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<NetworkListRepository> networkListProvider;

  private final Provider<NetworkNotificationManager> networkNotificationManagerProvider;

  private final Provider<ConnectionNotificationManager> connectionNotificationManagerProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ReconnectionTimer> reconnectionTimerProvider;

  private final Provider<EventParser> eventParserProvider;

  private final Provider<TransportInteractor> transportInteractorProvider;

  private final Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider;

  private final Provider<TvDetector> tvDetectorProvider;

  /**
   * Stores each provider without calling it; a null provider shows up only when injectMembers
   * calls get on it, as a NullPointerException.
   */
  public Service_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AutoConnect> autoConnectProvider,
      Provider<ConnectionsProtector> connectionsProtectorProvider,
      Provider<DisconnectNotifier> disconnectNotifierProvider, Provider<Seed4MeLog> logProvider,
      Provider<NetworkListRepository> networkListProvider,
      Provider<NetworkNotificationManager> networkNotificationManagerProvider,
      Provider<ConnectionNotificationManager> connectionNotificationManagerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ReconnectionTimer> reconnectionTimerProvider,
      Provider<EventParser> eventParserProvider,
      Provider<TransportInteractor> transportInteractorProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<TvDetector> tvDetectorProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.autoConnectProvider = autoConnectProvider;
    this.connectionsProtectorProvider = connectionsProtectorProvider;
    this.disconnectNotifierProvider = disconnectNotifierProvider;
    this.logProvider = logProvider;
    this.networkListProvider = networkListProvider;
    this.networkNotificationManagerProvider = networkNotificationManagerProvider;
    this.connectionNotificationManagerProvider = connectionNotificationManagerProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.reconnectionTimerProvider = reconnectionTimerProvider;
    this.eventParserProvider = eventParserProvider;
    this.transportInteractorProvider = transportInteractorProvider;
    this.networkSettingsInteractorProvider = networkSettingsInteractorProvider;
    this.tvDetectorProvider = tvDetectorProvider;
  }

  /**
   * Static entry point equivalent to the constructor, taking the same fourteen providers in the
   * same order.
   */
  public static MembersInjector<Service> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AutoConnect> autoConnectProvider,
      Provider<ConnectionsProtector> connectionsProtectorProvider,
      Provider<DisconnectNotifier> disconnectNotifierProvider,
      Provider<Seed4MeLog> logProvider,
      Provider<NetworkListRepository> networkListProvider,
      Provider<NetworkNotificationManager> networkNotificationManagerProvider,
      Provider<ConnectionNotificationManager> connectionNotificationManagerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ReconnectionTimer> reconnectionTimerProvider,
      Provider<EventParser> eventParserProvider,
      Provider<TransportInteractor> transportInteractorProvider,
      Provider<NetworkSettingsInteractor> networkSettingsInteractorProvider,
      Provider<TvDetector> tvDetectorProvider) {
    return new Service_MembersInjector(accountManagerProvider, autoConnectProvider, connectionsProtectorProvider, disconnectNotifierProvider, logProvider, networkListProvider, networkNotificationManagerProvider, connectionNotificationManagerProvider, openVpnProfileTemplateProvider, reconnectionTimerProvider, eventParserProvider, transportInteractorProvider, networkSettingsInteractorProvider, tvDetectorProvider);
  }

  /**
   * Resolves and sets fields one at a time in the order below. If a provider's get throws, the
   * fields before it are already set on the instance and the rest keep their earlier values.
   */
  @Override
  public void injectMembers(Service instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAutoConnect(instance, autoConnectProvider.get());
    injectConnectionsProtector(instance, connectionsProtectorProvider.get());
    injectDisconnectNotifier(instance, disconnectNotifierProvider.get());
    injectLog(instance, logProvider.get());
    injectNetworkList(instance, networkListProvider.get());
    injectNetworkNotificationManager(instance, networkNotificationManagerProvider.get());
    injectConnectionNotificationManager(instance, connectionNotificationManagerProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    // Resolving this runs its provider; when that provider is ReconnectionTimer_Factory, it in
    // turn calls the log provider it holds.
    injectReconnectionTimer(instance, reconnectionTimerProvider.get());
    injectEventParser(instance, eventParserProvider.get());
    injectTransportInteractor(instance, transportInteractorProvider.get());
    injectNetworkSettingsInteractor(instance, networkSettingsInteractorProvider.get());
    injectTvDetector(instance, tvDetectorProvider.get());
  }

  /**
   * Each setter below writes one field directly and can be called on its own with any value,
   * including one built by hand. The fields must stay non-private in Service for these assignments
   * to compile.
   */
  public static void injectAccountManager(Service instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAutoConnect(Service instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }

  /**
   * Overwrites any earlier value without checks; passing null clears the field.
   */
  public static void injectConnectionsProtector(Service instance,
      ConnectionsProtector connectionsProtector) {
    instance.connectionsProtector = connectionsProtector;
  }

  public static void injectDisconnectNotifier(Service instance,
      DisconnectNotifier disconnectNotifier) {
    instance.disconnectNotifier = disconnectNotifier;
  }

  public static void injectLog(Service instance, Seed4MeLog log) {
    instance.log = log;
  }

  /**
   * The target field is networkList even though its value is a NetworkListRepository.
   */
  public static void injectNetworkList(Service instance, NetworkListRepository networkList) {
    instance.networkList = networkList;
  }

  public static void injectNetworkNotificationManager(Service instance,
      NetworkNotificationManager networkNotificationManager) {
    instance.networkNotificationManager = networkNotificationManager;
  }

  public static void injectConnectionNotificationManager(Service instance,
      ConnectionNotificationManager connectionNotificationManager) {
    instance.connectionNotificationManager = connectionNotificationManager;
  }

  public static void injectOpenVpnProfileTemplate(Service instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  /**
   * Whether Service gets a fresh ReconnectionTimer depends on the provider passed in;
   * ReconnectionTimer_Factory itself builds a new one on each get.
   */
  public static void injectReconnectionTimer(Service instance,
      ReconnectionTimer reconnectionTimer) {
    instance.reconnectionTimer = reconnectionTimer;
  }

  public static void injectEventParser(Service instance, EventParser eventParser) {
    instance.eventParser = eventParser;
  }

  public static void injectTransportInteractor(Service instance,
      TransportInteractor transportInteractor) {
    instance.transportInteractor = transportInteractor;
  }

  public static void injectNetworkSettingsInteractor(Service instance,
      NetworkSettingsInteractor networkSettingsInteractor) {
    instance.networkSettingsInteractor = networkSettingsInteractor;
  }

  /**
   * This is the last field written by injectMembers, so when it runs every other injected field of
   * Service has been set.
   */
  public static void injectTvDetector(Service instance, TvDetector tvDetector) {
    instance.tvDetector = tvDetector;
  }
}
