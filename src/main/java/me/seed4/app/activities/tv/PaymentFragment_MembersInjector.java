/*
 * Dagger members injector for PaymentFragment that holds one provider per injected field. In
 * injectMembers() it pulls a value from each provider and writes it into the fragment. The static
 * inject methods each set one field and can be called on their own; they assign the fields
 * directly, so those fields cannot be private in PaymentFragment.
 */
package me.seed4.app.activities.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.payment.Payment;
import me.seed4.log.Seed4MeLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  // Providers are stored unresolved; nothing is fetched until injectMembers() runs, so building
  // the injector creates no dependencies.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<Payment> paymentProvider;

  private final Provider<PaymentInfo> paymentInfoProvider;

  private final Provider<Seed4MeLog> logProvider;

  public PaymentFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Payment> paymentProvider, Provider<PaymentInfo> paymentInfoProvider,
      Provider<Seed4MeLog> logProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.paymentProvider = paymentProvider;
    this.paymentInfoProvider = paymentInfoProvider;
    this.logProvider = logProvider;
  }

  // Static factory equal to the constructor; its arguments pass straight through in the same
  // order.
  public static MembersInjector<PaymentFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Payment> paymentProvider, Provider<PaymentInfo> paymentInfoProvider,
      Provider<Seed4MeLog> logProvider) {
    return new PaymentFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, openVpnProfileTemplateProvider, paymentProvider, paymentInfoProvider, logProvider);
  }

  // Fields are set one after another in this order; if any provider's get() throws, the fields
  // after it are left as they were.
  @Override
  public void injectMembers(PaymentFragment instance) {
    // Each get() runs once per call, so injecting twice can hand the fragment new instances unless
    // a binding is scoped.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectPayment(instance, paymentProvider.get());
    injectPaymentInfo(instance, paymentInfoProvider.get());
    injectLog(instance, logProvider.get());
  }

  // Plain field write with no null check; a null argument is stored as is.
  public static void injectAccountManager(PaymentFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsLogger(PaymentFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectOpenVpnProfileTemplate(PaymentFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  public static void injectPayment(PaymentFragment instance, Payment payment) {
    instance.payment = payment;
  }

  public static void injectPaymentInfo(PaymentFragment instance, PaymentInfo paymentInfo) {
    instance.paymentInfo = paymentInfo;
  }

  public static void injectLog(PaymentFragment instance, Seed4MeLog log) {
    instance.log = log;
  }
}
