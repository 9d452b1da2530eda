/*
 * Builds DisconnectNotifier objects: get reads a Seed4MeLog from its provider and returns a fresh
 * DisconnectNotifier each time. newInstance does the same from a log passed in directly.
 */
package me.seed4.service.notification;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

public final class DisconnectNotifier_Factory implements Factory<DisconnectNotifier> {
  private final Provider<Seed4MeLog> logProvider;

  public DisconnectNotifier_Factory(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public DisconnectNotifier get() {
    return newInstance(logProvider.get());
  }

  public static DisconnectNotifier_Factory create(Provider<Seed4MeLog> logProvider) {
    return new DisconnectNotifier_Factory(logProvider);
  }

  public static DisconnectNotifier newInstance(Seed4MeLog log) {
    return new DisconnectNotifier(log);
  }
}
