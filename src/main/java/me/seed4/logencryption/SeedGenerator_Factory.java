/*
 * Supplies SeedGenerator objects to Dagger; the one shared factory returned by create() hands out
 * a newly constructed generator on each get() or newInstance() call.
 */
package me.seed4.logencryption;

import dagger.internal.Factory;

public final class SeedGenerator_Factory implements Factory<SeedGenerator> {
  @Override
  public SeedGenerator get() {
    return newInstance();
  }

  public static SeedGenerator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SeedGenerator newInstance() {
    return new SeedGenerator();
  }

  private static final class InstanceHolder {
    private static final SeedGenerator_Factory INSTANCE = new SeedGenerator_Factory();
  }
}
