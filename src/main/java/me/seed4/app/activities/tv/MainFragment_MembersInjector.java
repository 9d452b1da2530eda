/*
 * Fills MainFragment's seven @Inject fields from Dagger providers: account storage, analytics
 * logging, client cache, network client, OpenVpnProfileTemplate, ProxyListManager and ServerInfo.
 * injectMembers asks each provider once per call, in the order the fields are listed, and assigns
 * the value through a public static setter for that field. Those setters let other injection code
 * set a single field on its own. Whether the fragment shares these objects with the other
 * fragments injected in this package depends on each type's binding, not on this class.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;

/**
 * Holds providers rather than values, so one injector can fill any number of MainFragment
 * instances, each resolving its dependencies at injection time.
 */
public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ClientCache> clientCacheProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  private final Provider<ServerInfo> serverInfoProvider;

  /**
   * The constructor only keeps the seven providers; nothing is resolved until injectMembers is
   * called.
   */
  public MainFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider,
      Provider<ServerInfo> serverInfoProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.clientCacheProvider = clientCacheProvider;
    this.clientProvider = clientProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
    this.serverInfoProvider = serverInfoProvider;
  }

  /**
   * Static factory with the same parameters as the constructor, so callers can obtain an injector
   * without naming this class's constructor.
   */
  public static MembersInjector<MainFragment> create(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider,
      Provider<ServerInfo> serverInfoProvider) {
    return new MainFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, clientCacheProvider, clientProvider, openVpnProfileTemplateProvider, proxyListManagerProvider, serverInfoProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Each line resolves one provider and assigns it at once. If a provider throws, the fields
    // after it stay unassigned and the fragment is left partly injected.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
    injectServerInfo(instance, serverInfoProvider.get());
  }

  public static void injectAccountManager(MainFragment instance, AccountManager accountManager) {
    // A plain field write, possible because the field is not private and this class lives in
    // MainFragment's package.
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(MainFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectClientCache(MainFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  public static void injectClient(MainFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectOpenVpnProfileTemplate(MainFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(MainFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }

  public static void injectServerInfo(MainFragment instance, ServerInfo serverInfo) {
    // ServerInfo is injected only in MainFragment among the injectors in this package.
    instance.serverInfo = serverInfo;
  }
}
