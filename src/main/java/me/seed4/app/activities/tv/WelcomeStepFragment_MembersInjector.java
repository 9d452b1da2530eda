/*
 * Fills four fields of a WelcomeStepFragment from their providers: account manager, client cache,
 * client and proxy list manager. injectMembers pulls one value from each provider per call, in a
 * fixed order, and passes it to a static setter. The static setters write the fields directly and
 * can be used alone with values built elsewhere.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WelcomeStepFragment_MembersInjector implements MembersInjector<WelcomeStepFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ClientCache> clientCacheProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<ProxyListManager> proxyListManagerProvider;

  // Arguments go in the order account manager, cache, client, proxy list manager, and create
  // passes them the same way. Each has a distinct type, so swapping two of them fails to compile.
  public WelcomeStepFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<ClientCache> clientCacheProvider, Provider<ClientInstance> clientProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.clientCacheProvider = clientCacheProvider;
    this.clientProvider = clientProvider;
    this.proxyListManagerProvider = proxyListManagerProvider;
  }

  public static MembersInjector<WelcomeStepFragment> create(
      Provider<AccountManager> accountManagerProvider, Provider<ClientCache> clientCacheProvider,
      Provider<ClientInstance> clientProvider,
      Provider<ProxyListManager> proxyListManagerProvider) {
    return new WelcomeStepFragment_MembersInjector(accountManagerProvider, clientCacheProvider, clientProvider, proxyListManagerProvider);
  }

  @Override
  public void injectMembers(WelcomeStepFragment instance) {
    // Values are fetched one after another, so the proxy list manager's provider runs last. With
    // unscoped bindings, each get() can build a new object.
    injectAccountManager(instance, accountManagerProvider.get());
    injectClientCache(instance, clientCacheProvider.get());
    injectClient(instance, clientProvider.get());
    injectProxyListManager(instance, proxyListManagerProvider.get());
  }

  public static void injectAccountManager(WelcomeStepFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectClientCache(WelcomeStepFragment instance, ClientCache clientCache) {
    instance.clientCache = clientCache;
  }

  // The method name drops Instance because the target field is called client.
  public static void injectClient(WelcomeStepFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectProxyListManager(WelcomeStepFragment instance,
      ProxyListManager proxyListManager) {
    instance.proxyListManager = proxyListManager;
  }
}
