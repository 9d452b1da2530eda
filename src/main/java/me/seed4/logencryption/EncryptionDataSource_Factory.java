/*
 * Supplies EncryptionDataSource objects to Dagger: create() returns one shared factory, held by a
 * nested class until first use, and get() builds a fresh data source on each call.
 */
package me.seed4.logencryption;

import dagger.internal.Factory;

public final class EncryptionDataSource_Factory implements Factory<EncryptionDataSource> {
  @Override
  public EncryptionDataSource get() {
    return newInstance();
  }

  public static EncryptionDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EncryptionDataSource newInstance() {
    return new EncryptionDataSource();
  }

  private static final class InstanceHolder {
    private static final EncryptionDataSource_Factory INSTANCE = new EncryptionDataSource_Factory();
  }
}
