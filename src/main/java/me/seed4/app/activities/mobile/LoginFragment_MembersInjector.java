/*
 * Fills LoginFragment's account manager, analytics logger and OpenVPN profile template fields from
 * three providers. injectMembers takes one value from each provider on every call, in a fixed
 * order, and assigns it through the static setters. Those setters can also be called directly with
 * ready-made values. They write the fields directly, so the fields must be visible within this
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
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  // Providers are only stored here. No value is requested until injectMembers runs.
  public LoginFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
  }

  // Static factory with the same result as the constructor.
  public static MembersInjector<LoginFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    return new LoginFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, openVpnProfileTemplateProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // get() is called on every injection, so whether instances are shared depends on each
    // provider. If one throws, the fields before it stay set and the ones after it stay unset.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
  }

  // A plain assignment with no null check. A null value ends up in the field.
  public static void injectAccountManager(LoginFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(LoginFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectOpenVpnProfileTemplate(LoginFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }
}
