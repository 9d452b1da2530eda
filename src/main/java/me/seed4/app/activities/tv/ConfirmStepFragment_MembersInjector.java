/*
 * Fills ConfirmStepFragment's five @Inject fields from Dagger providers: AccountManager,
 * ClientCache, ClientInstance, OpenVpnProfileTemplate and ProxyListManager. Each injectMembers
 * call asks every provider once, in the order the fields are listed. It assigns each result
 * through a public static setter, so a single field can also be set alone. The fragment receives
 * whatever each binding returns; nothing here caches or checks the values.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;

/**
 * Only the providers are stored, so one injector can serve several fragment instances, each
 * pulling its own values.
 */
public final class ConfirmStepFragment_MembersInjector implements MembersInjector<ConfirmStepFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ClientCache> clientCacheProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  /**
   * The constructor only stores providers; nothing is fetched until injectMembers runs.
   */
  public ConfirmStepFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<ClientCache> clientCacheProvider, Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.clientCacheProvider = clientCacheProvider;
    this.clientProvider = clientProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
  }

  public static MembersInjector<ConfirmStepFragment> create(
      Provider<AccountManager> accountManagerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    return new ConfirmStepFragment_MembersInjector(accountManagerProvider, clientCacheProvider, clientProvider, openVpnProfileTemplateProvider, proxyListManagerProvider);
  }

  @Override
  public void injectMembers(ConfirmStepFragment instance) {
    // The order here matters only if a provider's get() has side effects; the assignments
    // themselves do not depend on each other.
    injectAccountManager(instance, accountManagerProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
  }

  public static void injectAccountManager(ConfirmStepFragment instance,
      AccountManager accountManager) {
    // Direct field assignment compiles because the field is not private and this class is in the
    // fragment's package.
    instance.accountManager = accountManager;
  }

  public static void injectClientCache(ConfirmStepFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  public static void injectClient(ConfirmStepFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectOpenVpnProfileTemplate(ConfirmStepFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(ConfirmStepFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }
}
