/*
 * Makes EventParser objects: each get call pulls a Seed4MeLog from the provider and constructs a
 * new EventParser. newInstance skips the provider and takes the log as an argument.
 */
package me.seed4.service.notification;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

public final class EventParser_Factory implements Factory<EventParser> {
  private final Provider<Seed4MeLog> logProvider;

  public EventParser_Factory(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public EventParser get() {
    return newInstance(logProvider.get());
  }

  public static EventParser_Factory create(Provider<Seed4MeLog> logProvider) {
    return new EventParser_Factory(logProvider);
  }

  public static EventParser newInstance(Seed4MeLog log) {
    return new EventParser(log);
  }
}
