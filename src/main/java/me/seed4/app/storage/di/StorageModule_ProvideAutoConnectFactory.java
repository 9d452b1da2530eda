/*
 * Supplies an AutoConnect by handing the context from its provider to StorageModule, and it fails
 * instead of returning null.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.AutoConnect;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideAutoConnectFactory implements Factory<AutoConnect> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideAutoConnectFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AutoConnect get() {
    // Nothing is cached here, so each get() asks the module again for a new or shared value.
    return provideAutoConnect(contextProvider.get());
  }

  public static StorageModule_ProvideAutoConnectFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvideAutoConnectFactory(contextProvider);
  }

  public static AutoConnect provideAutoConnect(Context context) {
    // A null from the module ends in a NullPointerException rather than a null AutoConnect.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideAutoConnect(context));
  }
}
