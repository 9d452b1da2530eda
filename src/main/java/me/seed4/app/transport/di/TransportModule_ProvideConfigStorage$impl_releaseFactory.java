/*
 * Supplies a ConfigStorage for Dagger by reading the Context provider and passing the Context to
 * TransportModule.INSTANCE.provideConfigStorage$impl_release. Each get() calls the module method
 * again. A null result throws a NullPointerException from checkNotNullFromProvides rather than
 * being returned.
 */
package me.seed4.app.transport.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.transport.config.data.ConfigStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TransportModule_ProvideConfigStorage$impl_releaseFactory implements Factory<ConfigStorage> {
  private final Provider<Context> contextProvider;

  public TransportModule_ProvideConfigStorage$impl_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigStorage get() {
    return provideConfigStorage$impl_release(contextProvider.get());
  }

  public static TransportModule_ProvideConfigStorage$impl_releaseFactory create(
      Provider<Context> contextProvider) {
    return new TransportModule_ProvideConfigStorage$impl_releaseFactory(contextProvider);
  }

  // Callers that already hold a Context can use this static method and skip the Provider.
  public static ConfigStorage provideConfigStorage$impl_release(Context context) {
    return Preconditions.checkNotNullFromProvides(TransportModule.INSTANCE.provideConfigStorage$impl_release(context));
  }
}
