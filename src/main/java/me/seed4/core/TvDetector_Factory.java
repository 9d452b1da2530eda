/*
 * Builds a TvDetector for Dagger from a Context that comes through a Provider; get() asks the
 * Provider for the Context and passes it to newInstance, which calls the constructor.
 */
package me.seed4.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvDetector_Factory implements Factory<TvDetector> {
  private final Provider<Context> contextProvider;

  public TvDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TvDetector get() {
    // The Context is fetched anew on every call, and newInstance always constructs, so each get()
    // returns a distinct TvDetector.
    return newInstance(contextProvider.get());
  }

  public static TvDetector_Factory create(Provider<Context> contextProvider) {
    return new TvDetector_Factory(contextProvider);
  }

  public static TvDetector newInstance(Context context) {
    return new TvDetector(context);
  }
}
