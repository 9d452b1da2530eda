/*
 * Sets LoginStepFragment's five @Inject fields, the same five types that ConfirmStepFragment
 * receives, from Dagger providers. injectMembers asks each provider for a value once per call and
 * writes it through a static setter for that field. Because the setters are public and static, a
 * single field can be assigned without building an injector. No value is cached or validated here;
 * the fragment gets exactly what each binding hands out.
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
 * Keeps only providers, so values are resolved at injection time rather than when the injector is
 * built.
 */
public final class LoginStepFragment_MembersInjector implements MembersInjector<LoginStepFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ClientCache> clientCacheProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  /**
   * Only stores the five providers; no get() happens until injectMembers.
   */
  public LoginStepFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<ClientCache> clientCacheProvider, Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.clientCacheProvider = clientCacheProvider;
    this.clientProvider = clientProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
  }

  public static MembersInjector<LoginStepFragment> create(
      Provider<AccountManager> accountManagerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    return new LoginStepFragment_MembersInjector(accountManagerProvider, clientCacheProvider, clientProvider, openVpnProfileTemplateProvider, proxyListManagerProvider);
  }

  @Override
  public void injectMembers(LoginStepFragment instance) {
    // Each line fetches a value and assigns it immediately, so a provider that throws leaves the
    // fields after it unassigned.
    injectAccountManager(instance, accountManagerProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
  }

  public static void injectAccountManager(LoginStepFragment instance,
      AccountManager accountManager) {
    // Works as a plain assignment because the field is not private and both classes share a
    // package.
    instance.accountManager = accountManager;
  }

  public static void injectClientCache(LoginStepFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  public static void injectClient(LoginStepFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectOpenVpnProfileTemplate(LoginStepFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectProxyListManager(LoginStepFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }
}
