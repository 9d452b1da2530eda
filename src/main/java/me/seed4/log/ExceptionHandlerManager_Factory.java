/*
 * Creates ExceptionHandlerManager instances for Dagger through the no-argument constructor. A
 * single shared factory serves every request.
 */
package me.seed4.log;

import dagger.internal.Factory;

public final class ExceptionHandlerManager_Factory implements Factory<ExceptionHandlerManager> {
  @Override
  public ExceptionHandlerManager get() {
    // newInstance calls new, so each get() returns a separate manager.
    return newInstance();
  }

  public static ExceptionHandlerManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExceptionHandlerManager newInstance() {
    return new ExceptionHandlerManager();
  }

  private static final class InstanceHolder {
    private static final ExceptionHandlerManager_Factory INSTANCE = new ExceptionHandlerManager_Factory();
  }
}
