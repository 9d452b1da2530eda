/*
 * Dagger members injector for ServerStepFragment. The constructor and create() store seven
 * providers, and injectMembers() resolves each one once and passes the value to a static setter
 * that writes the matching package-visible field. The setters can also be called alone to set a
 * single field. Nothing is resolved before injectMembers(), so building the injector creates no
 * dependencies.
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

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerStepFragment_MembersInjector implements MembersInjector<ServerStepFragment> {
  // Held unresolved; get() is called only inside injectMembers().
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ClientCache> clientCacheProvider;

  // Supplies the fragment's field named client, which injectClient() writes, even though the
  // provider itself is named clientProvider.
  private final Provider<ClientInstance> clientProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  private final Provider<ServerInfo> serverInfoProvider;

  // Parameters arrive in the same order as the fields and as create()'s arguments. Every provider
  // has a distinct element type, so swapping two arguments fails to compile.
  public ServerStepFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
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

  public static MembersInjector<ServerStepFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider,
      Provider<ServerInfo> serverInfoProvider) {
    return new ServerStepFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, clientCacheProvider, clientProvider, openVpnProfileTemplateProvider, proxyListManagerProvider, serverInfoProvider);
  }

  // Seven writes run in a fixed order; a provider that throws stops the sequence, leaving later
  // fields such as serverInfo unset.
  @Override
  public void injectMembers(ServerStepFragment instance) {
    // Each get() runs once per injection, so injecting the same fragment again may replace fields
    // with new instances unless the binding is scoped.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
    injectServerInfo(instance, serverInfoProvider.get());
  }

  public static void injectAccountManager(ServerStepFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(ServerStepFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  // Stores the argument with no null check; a null cache is kept as given.
  public static void injectClientCache(ServerStepFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  // Named after the fragment's client field, although the value's type is ClientInstance.
  public static void injectClient(ServerStepFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectOpenVpnProfileTemplate(ServerStepFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(ServerStepFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }

  public static void injectServerInfo(ServerStepFragment instance, ServerInfo serverInfo) {
    instance.serverInfo = serverInfo;
  }
}
