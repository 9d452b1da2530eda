/*
 * Fills RegistrationFragment's account manager, analytics logger and OpenVPN profile template
 * fields from three providers. injectMembers asks each provider for a value on every call, in a
 * fixed order, and passes it to a static setter that assigns the field directly. The setters can
 * also be used alone with ready-made values. The fields they write must stay visible within this
 * package.
 */
package me.seed4.app.activities.mobile;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  // Keeps the providers. Nothing is resolved until injectMembers.
  public RegistrationFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
  }

  // Static factory equal in effect to the constructor.
  public static MembersInjector<RegistrationFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    return new RegistrationFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, openVpnProfileTemplateProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    // Each get() runs per injection, so sharing depends on the provider. A throwing provider
    // leaves the earlier fields set and the later ones untouched.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
  }

  // A direct assignment, with no null check.
  public static void injectAccountManager(RegistrationFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(RegistrationFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectOpenVpnProfileTemplate(RegistrationFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }
}
