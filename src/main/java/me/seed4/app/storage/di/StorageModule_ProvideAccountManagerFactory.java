/*
 * Builds an AccountManager on each get() by passing the current context and log to StorageModule's
 * provider method, and it rejects a null result. create() wraps the two providers, and the static
 * provideAccountManager lets callers skip the providers altogether.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Seed4MeLog> logProvider;

  public StorageModule_ProvideAccountManagerFactory(Provider<Context> contextProvider,
      Provider<Seed4MeLog> logProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
  }

  @Override
  public AccountManager get() {
    // Both providers are queried on every call, context first. No instance is cached here.
    return provideAccountManager(contextProvider.get(), logProvider.get());
  }

  public static StorageModule_ProvideAccountManagerFactory create(Provider<Context> contextProvider,
      Provider<Seed4MeLog> logProvider) {
    return new StorageModule_ProvideAccountManagerFactory(contextProvider, logProvider);
  }

  public static AccountManager provideAccountManager(Context context, Seed4MeLog log) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideAccountManager(context, log));
  }
}
