/*
 * Supplies Logging by passing the provider's context to StorageModule and refusing a null result.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.Logging;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideLoggingFactory implements Factory<Logging> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideLoggingFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Logging get() {
    // The context is fetched again on every call and nothing is cached here.
    return provideLogging(contextProvider.get());
  }

  public static StorageModule_ProvideLoggingFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvideLoggingFactory(contextProvider);
  }

  public static Logging provideLogging(Context context) {
    // A null result from the module becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideLogging(context));
  }
}
