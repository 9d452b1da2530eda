/*
 * Dagger factory for PaymentInfo: each get reads a StringProvider from its provider and passes it
 * to the PaymentInfo constructor, so every call to this factory yields a new instance.
 */
package me.seed4.app.inapp;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.core.StringProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentInfo_Factory implements Factory<PaymentInfo> {
  private final Provider<StringProvider> stringProvider;

  public PaymentInfo_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public PaymentInfo get() {
    return newInstance(stringProvider.get());
  }

  public static PaymentInfo_Factory create(Provider<StringProvider> stringProvider) {
    return new PaymentInfo_Factory(stringProvider);
  }

  // Builds a PaymentInfo directly from a StringProvider already in hand, bypassing the provider.
  public static PaymentInfo newInstance(StringProvider stringProvider) {
    return new PaymentInfo(stringProvider);
  }
}
