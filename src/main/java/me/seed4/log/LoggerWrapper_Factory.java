/*
 * Produces LoggerWrapper objects for Dagger with the no-argument constructor, through one shared
 * factory.
 */
package me.seed4.log;

import dagger.internal.Factory;

public final class LoggerWrapper_Factory implements Factory<LoggerWrapper> {
  @Override
  public LoggerWrapper get() {
    // Always a fresh LoggerWrapper, since newInstance calls new.
    return newInstance();
  }

  public static LoggerWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoggerWrapper newInstance() {
    return new LoggerWrapper();
  }

  private static final class InstanceHolder {
    private static final LoggerWrapper_Factory INSTANCE = new LoggerWrapper_Factory();
  }
}
