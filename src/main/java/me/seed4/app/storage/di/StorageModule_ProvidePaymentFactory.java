/*
 * Supplies a Payment by passing the provider's context to StorageModule and refusing a null
 * result.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.payment.Payment;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvidePaymentFactory implements Factory<Payment> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvidePaymentFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Payment get() {
    // The context provider is asked on every call, and nothing here holds the Payment afterwards.
    return providePayment(contextProvider.get());
  }

  public static StorageModule_ProvidePaymentFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvidePaymentFactory(contextProvider);
  }

  public static Payment providePayment(Context context) {
    // A null Payment from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.providePayment(context));
  }
}
