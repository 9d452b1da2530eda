/*
 * Dagger members injector for ProfileStepFragment. Whenever injectMembers() runs, it fills the
 * accountManager and openVpnProfileTemplate fields from two providers, in that order.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileStepFragment_MembersInjector implements MembersInjector<ProfileStepFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  public ProfileStepFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
  }

  // Static factory mirroring the constructor; the providers are stored, not resolved, so no
  // dependency is created until injection.
  public static MembersInjector<ProfileStepFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider) {
    return new ProfileStepFragment_MembersInjector(accountManagerProvider, openVpnProfileTemplateProvider);
  }

  @Override
  public void injectMembers(ProfileStepFragment instance) {
    // If accountManagerProvider.get() throws, openVpnProfileTemplate is never set, since the calls
    // run in sequence.
    injectAccountManager(instance, accountManagerProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
  }

  // Each static setter writes one field directly and can be called by itself to set just that
  // field, with no null check.
  public static void injectAccountManager(ProfileStepFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectOpenVpnProfileTemplate(ProfileStepFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }
}
