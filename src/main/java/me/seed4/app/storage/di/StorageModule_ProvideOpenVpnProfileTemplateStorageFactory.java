/*
 * Supplies an OpenVpnProfileTemplate through StorageModule's provideOpenVpnProfileTemplateStorage,
 * using a context and a log from two providers, and refuses a null result. create() wraps the
 * providers, and the static method accepts ready values.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideOpenVpnProfileTemplateStorageFactory implements Factory<OpenVpnProfileTemplate> {
  private final Provider<Context> contextProvider;

  private final Provider<Seed4MeLog> logProvider;

  public StorageModule_ProvideOpenVpnProfileTemplateStorageFactory(
      Provider<Context> contextProvider, Provider<Seed4MeLog> logProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
  }

  @Override
  public OpenVpnProfileTemplate get() {
    // Both providers are read on every call, context before log, and the result is not kept.
    return provideOpenVpnProfileTemplateStorage(contextProvider.get(), logProvider.get());
  }

  public static StorageModule_ProvideOpenVpnProfileTemplateStorageFactory create(
      Provider<Context> contextProvider, Provider<Seed4MeLog> logProvider) {
    return new StorageModule_ProvideOpenVpnProfileTemplateStorageFactory(contextProvider, logProvider);
  }

  public static OpenVpnProfileTemplate provideOpenVpnProfileTemplateStorage(Context context,
      Seed4MeLog log) {
    // The factory is named after the module method rather than the returned type. A null template
    // ends in a NullPointerException.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideOpenVpnProfileTemplateStorage(context, log));
  }
}
