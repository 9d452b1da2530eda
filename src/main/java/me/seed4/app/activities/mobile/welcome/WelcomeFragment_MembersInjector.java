/*
 * Assigns WelcomeFragment's four @Inject fields from Dagger providers. injectMembers asks each
 * provider once per call, in a fixed order, and writes each result through a static setter for
 * that field. The setters are public, so other injection code can set one field without a whole
 * injector. Whether get() returns a shared or a fresh object depends on how each type is bound.
 */
package me.seed4.app.activities.mobile.welcome;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.storage.Invitation;
import me.seed4.app.storage.account.AccountManager;

/**
 * Holds providers rather than instances, so each injectMembers call fetches values anew from the
 * bindings.
 */
public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ClientInstance> clientProvider;

  private final Provider<Invitation> invitationProvider;

  public WelcomeFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<ClientInstance> clientProvider,
      Provider<Invitation> invitationProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.clientProvider = clientProvider;
    this.invitationProvider = invitationProvider;
  }

  public static MembersInjector<WelcomeFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<ClientInstance> clientProvider,
      Provider<Invitation> invitationProvider) {
    return new WelcomeFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, clientProvider, invitationProvider);
  }

  @Override
  public void injectMembers(WelcomeFragment instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectClient(instance, clientProvider.get());
    injectInvitation(instance, invitationProvider.get());
  }

  public static void injectAccountManager(WelcomeFragment instance,
      AccountManager accountManager) {
    // The fields are not private, so these assignments work only because this class shares the
    // fragment's package.
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(WelcomeFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectClient(WelcomeFragment instance, ClientInstance client) {
    instance.client = client;
  }

  public static void injectInvitation(WelcomeFragment instance, Invitation invitation) {
    instance.invitation = invitation;
  }
}
