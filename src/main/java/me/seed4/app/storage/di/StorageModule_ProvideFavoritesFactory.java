/*
 * Supplies Favorites by passing the provider's context to StorageModule and refusing a null
 * result.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.Favorites;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideFavoritesFactory implements Factory<Favorites> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideFavoritesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Favorites get() {
    // The context provider is consulted on every call, and this factory keeps nothing between
    // calls.
    return provideFavorites(contextProvider.get());
  }

  public static StorageModule_ProvideFavoritesFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvideFavoritesFactory(contextProvider);
  }

  public static Favorites provideFavorites(Context context) {
    // A null Favorites from the module raises a NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideFavorites(context));
  }
}
