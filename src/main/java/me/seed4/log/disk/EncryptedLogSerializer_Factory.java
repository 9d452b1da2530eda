/*
 * Supplies EncryptedLogSerializer objects to Dagger through the no-argument constructor. The
 * factory keeps no state, so one instance is shared.
 */
package me.seed4.log.disk;

import dagger.internal.Factory;

public final class EncryptedLogSerializer_Factory implements Factory<EncryptedLogSerializer> {
  @Override
  public EncryptedLogSerializer get() {
    // Each call builds a fresh serializer, because newInstance calls new.
    return newInstance();
  }

  public static EncryptedLogSerializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EncryptedLogSerializer newInstance() {
    return new EncryptedLogSerializer();
  }

  private static final class InstanceHolder {
    private static final EncryptedLogSerializer_Factory INSTANCE = new EncryptedLogSerializer_Factory();
  }
}
