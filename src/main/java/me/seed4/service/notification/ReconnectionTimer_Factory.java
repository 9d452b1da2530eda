/*
 * Produces ReconnectionTimer objects: get fetches a Seed4MeLog from the provider and constructs a
 * new ReconnectionTimer on every call. newInstance accepts the log directly instead.
 */
package me.seed4.service.notification;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

public final class ReconnectionTimer_Factory implements Factory<ReconnectionTimer> {
  private final Provider<Seed4MeLog> logProvider;

  public ReconnectionTimer_Factory(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public ReconnectionTimer get() {
    return newInstance(logProvider.get());
  }

  public static ReconnectionTimer_Factory create(Provider<Seed4MeLog> logProvider) {
    return new ReconnectionTimer_Factory(logProvider);
  }

  public static ReconnectionTimer newInstance(Seed4MeLog log) {
    return new ReconnectionTimer(log);
  }
}
