package me.seed4.service.vpn;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.log.Seed4MeLog;

/**
 * Every get() creates a new OpenVPNState. The thread and others share one only if this factory is
 * scoped.
 */
public final class OpenVPNState_Factory implements Factory<OpenVPNState> {
  private final Provider<Seed4MeLog> logProvider;

  public OpenVPNState_Factory(Provider<Seed4MeLog> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public OpenVPNState get() {
    return newInstance(logProvider.get());
  }

  public static OpenVPNState_Factory create(Provider<Seed4MeLog> logProvider) {
    return new OpenVPNState_Factory(logProvider);
  }

  public static OpenVPNState newInstance(Seed4MeLog log) {
    return new OpenVPNState(log);
  }
}
