/*
 * Makes a new Zipper on each request for Dagger, with the stateless factory shared through a lazy
 * holder.
 */
package me.seed4.log;

import dagger.internal.Factory;

public final class Zipper_Factory implements Factory<Zipper> {
  @Override
  public Zipper get() {
    return newInstance();
  }

  public static Zipper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Zipper newInstance() {
    return new Zipper();
  }

  private static final class InstanceHolder {
    private static final Zipper_Factory INSTANCE = new Zipper_Factory();
  }
}
