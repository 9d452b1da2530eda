/*
 * Supplies a NetworkList by passing the provider's context to StorageModule and refusing a null
 * result.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.NetworkList;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideNetworkListFactory implements Factory<NetworkList> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideNetworkListFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkList get() {
    // Each call fetches the context and asks the module again, and this factory keeps no stored
    // result.
    return provideNetworkList(contextProvider.get());
  }

  public static StorageModule_ProvideNetworkListFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvideNetworkListFactory(contextProvider);
  }

  public static NetworkList provideNetworkList(Context context) {
    // A null from the module raises a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideNetworkList(context));
  }
}
