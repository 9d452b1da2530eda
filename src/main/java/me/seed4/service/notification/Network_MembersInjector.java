/*
 * Sets the log field of an existing Network receiver: injectMembers takes a Seed4MeLog from the
 * provider at injection time and assigns it directly. That requires the field to be visible within
 * this package.
 */
package me.seed4.service.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

public final class Network_MembersInjector implements MembersInjector<Network> {
  private final Provider<Seed4MeLog> logProvider;

  public Network_MembersInjector(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  public static MembersInjector<Network> create(Provider<Seed4MeLog> logProvider) {
    return new Network_MembersInjector(logProvider);
  }

  @Override
  public void injectMembers(Network instance) {
    injectLog(instance, logProvider.get());
  }

  public static void injectLog(Network instance, Seed4MeLog log) {
    instance.log = log;
  }
}
