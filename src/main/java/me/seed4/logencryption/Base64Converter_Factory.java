/*
 * Supplies Base64Converter objects to Dagger: a single factory instance, created lazily by its
 * nested holder class, builds a new converter on every get() with no caching.
 */
package me.seed4.logencryption;

import dagger.internal.Factory;

public final class Base64Converter_Factory implements Factory<Base64Converter> {
  @Override
  public Base64Converter get() {
    return newInstance();
  }

  public static Base64Converter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Base64Converter newInstance() {
    return new Base64Converter();
  }

  private static final class InstanceHolder {
    private static final Base64Converter_Factory INSTANCE = new Base64Converter_Factory();
  }
}
