/*
 * Dagger factory that builds a ClientCache by asking its provider for a ClientInstance and handing
 * it to HttpModule.INSTANCE.provideClientCache. Preconditions.checkNotNullFromProvides throws if
 * the module method returns null, so a ClientCache from this factory is never null.
 */
package me.seed4.app.http.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideClientCacheFactory implements Factory<ClientCache> {
  private final Provider<ClientInstance> clientProvider;

  public HttpModule_ProvideClientCacheFactory(Provider<ClientInstance> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ClientCache get() {
    // A ClientInstance is requested on every call; whether it is shared across calls depends on
    // how that provider is scoped.
    return provideClientCache(clientProvider.get());
  }

  public static HttpModule_ProvideClientCacheFactory create(
      Provider<ClientInstance> clientProvider) {
    return new HttpModule_ProvideClientCacheFactory(clientProvider);
  }

  public static ClientCache provideClientCache(ClientInstance client) {
    return Preconditions.checkNotNullFromProvides(HttpModule.INSTANCE.provideClientCache(client));
  }
}
