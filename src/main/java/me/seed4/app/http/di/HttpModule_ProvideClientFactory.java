/*
 * Dagger factory that builds a ClientInstance by reading a Context and a Seed4MeLog from their
 * providers and passing both to HttpModule.INSTANCE.provideClient.
 * Preconditions.checkNotNullFromProvides throws if the module method returns null, so a
 * ClientInstance from this factory is never null.
 */
package me.seed4.app.http.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.http.ClientInstance;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HttpModule_ProvideClientFactory implements Factory<ClientInstance> {
  private final Provider<Context> contextProvider;

  private final Provider<Seed4MeLog> logProvider;

  public HttpModule_ProvideClientFactory(Provider<Context> contextProvider,
      Provider<Seed4MeLog> logProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ClientInstance get() {
    // Both providers are read on each get, context first and then log, and nothing is cached here,
    // so every call runs the module method again.
    return provideClient(contextProvider.get(), logProvider.get());
  }

  public static HttpModule_ProvideClientFactory create(Provider<Context> contextProvider,
      Provider<Seed4MeLog> logProvider) {
    return new HttpModule_ProvideClientFactory(contextProvider, logProvider);
  }

  // Static entry point for building the client straight from values already in hand, without going
  // through the providers.
  public static ClientInstance provideClient(Context context, Seed4MeLog log) {
    return Preconditions.checkNotNullFromProvides(HttpModule.INSTANCE.provideClient(context, log));
  }
}
