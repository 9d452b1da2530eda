/*
 * Fills a ServerFragment's dependency fields from nine providers held since construction. create
 * or the constructor stores the providers in a fixed parameter order. injectMembers later asks
 * each provider for a value and hands it to a matching static setter, which writes it straight
 * into the fragment's field. The static setters can also be called on their own to set a single
 * field without any provider.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.Favorites;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerFragment_MembersInjector implements MembersInjector<ServerFragment> {
  // Providers stay unresolved here; get is called on them only inside injectMembers, so building
  // this object fetches no dependency.
  private final Provider<AccountManager> accountManagerProvider;

  // AnalyticsLogger, like ServerInfo, has no import, so both are types of this same package.
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<AutoConnect> autoConnectProvider;

  private final Provider<ClientCache> clientCacheProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<Favorites> favoritesProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  private final Provider<ServerInfo> serverInfoProvider;

  // Arguments are stored as given, with no null check; a null provider fails only when
  // injectMembers calls get on it.
  public ServerFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<AutoConnect> autoConnectProvider,
      Provider<ClientCache> clientCacheProvider, Provider<ClientInstance> clientProvider,
      Provider<Favorites> favoritesProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider,
      Provider<ServerInfo> serverInfoProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.autoConnectProvider = autoConnectProvider;
    this.clientCacheProvider = clientCacheProvider;
    this.clientProvider = clientProvider;
    this.favoritesProvider = favoritesProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
    this.serverInfoProvider = serverInfoProvider;
  }

  // Only forwards to the constructor, so its nine parameters must come in the same order as the
  // constructor's.
  public static MembersInjector<ServerFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<AutoConnect> autoConnectProvider,
      Provider<ClientCache> clientCacheProvider, Provider<ClientInstance> clientProvider,
      Provider<Favorites> favoritesProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider,
      Provider<ServerInfo> serverInfoProvider) {
    return new ServerFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, autoConnectProvider, clientCacheProvider, clientProvider, favoritesProvider, openVpnProfileTemplateProvider, proxyListManagerProvider, serverInfoProvider);
  }

  @Override
  public void injectMembers(ServerFragment instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectAutoConnect(instance, autoConnectProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectFavorites(instance, favoritesProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
    injectServerInfo(instance, serverInfoProvider.get());
  }

  // Each static setter writes its argument directly into a ServerFragment field, so those fields
  // cannot be private; a null argument is stored as is.
  public static void injectAccountManager(ServerFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(ServerFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectAutoConnect(ServerFragment instance, AutoConnect autoConnect) {
    instance.autoConnect = autoConnect;
  }

  public static void injectClientCache(ServerFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  public static void injectClient(ServerFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectFavorites(ServerFragment instance, Favorites favorites) {
    instance.favorites = favorites;
  }

  public static void injectOpenVpnProfileTemplate(ServerFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(ServerFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }

  public static void injectServerInfo(ServerFragment instance, ServerInfo serverInfo) {
    instance.serverInfo = serverInfo;
  }
}
