/*
 * Supplies ConnectionsProtector objects for Dagger: get takes a Seed4MeLog from the provider and
 * constructs a new ConnectionsProtector on every call, so nothing is cached here. newInstance
 * builds one from a log the caller already holds.
 */
package me.seed4.service.notification;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

public final class ConnectionsProtector_Factory implements Factory<ConnectionsProtector> {
  private final Provider<Seed4MeLog> logProvider;

  public ConnectionsProtector_Factory(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public ConnectionsProtector get() {
    return newInstance(logProvider.get());
  }

  public static ConnectionsProtector_Factory create(Provider<Seed4MeLog> logProvider) {
    return new ConnectionsProtector_Factory(logProvider);
  }

  public static ConnectionsProtector newInstance(Seed4MeLog log) {
    return new ConnectionsProtector(log);
  }
}
