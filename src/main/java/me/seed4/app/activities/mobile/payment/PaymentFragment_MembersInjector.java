/*
 * Fills the seven @Inject fields of PaymentFragment from Dagger providers. injectMembers asks each
 * provider for a value in a fixed order and assigns it straight to the package-visible field. The
 * static inject methods set a single field each, so one dependency can be replaced without the
 * others.
 */
package me.seed4.app.activities.mobile.payment;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.payment.Payment;
import me.seed4.core.DateFormatter;
import me.seed4.log.Seed4MeLog;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  // One provider is kept for each injected field of the fragment.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  private final Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider;

  private final Provider<Seed4MeLog> logProvider;

  private final Provider<Payment> paymentProvider;

  private final Provider<PaymentInfo> paymentInfoProvider;

  // Only stores the providers; no value is requested until injectMembers runs.
  public PaymentFragment_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Seed4MeLog> logProvider, Provider<Payment> paymentProvider,
      Provider<PaymentInfo> paymentInfoProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.openVpnProfileTemplateProvider = openVpnProfileTemplateProvider;
    this.logProvider = logProvider;
    this.paymentProvider = paymentProvider;
    this.paymentInfoProvider = paymentInfoProvider;
  }

  // Static factory that passes the seven providers to the constructor in the same order.
  public static MembersInjector<PaymentFragment> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<OpenVpnProfileTemplate> openVpnProfileTemplateProvider,
      Provider<Seed4MeLog> logProvider, Provider<Payment> paymentProvider,
      Provider<PaymentInfo> paymentInfoProvider) {
    return new PaymentFragment_MembersInjector(accountManagerProvider, analyticsLoggerProvider, dateFormatterProvider, openVpnProfileTemplateProvider, logProvider, paymentProvider, paymentInfoProvider);
  }

  @Override
  public void injectMembers(PaymentFragment instance) {
    // get() is called on every injection, so the provider's scope decides whether fragments share
    // one instance or each gets its own.
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectDateFormatter(instance, dateFormatterProvider.get());
    injectOpenVpnProfileTemplate(instance, openVpnProfileTemplateProvider.get());
    injectLog(instance, logProvider.get());
    injectPayment(instance, paymentProvider.get());
    injectPaymentInfo(instance, paymentInfoProvider.get());
  }

  // The annotation records the exact field this method writes.
  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.accountManager")
  public static void injectAccountManager(PaymentFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.analyticsLogger")
  public static void injectAnalyticsLogger(PaymentFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.dateFormatter")
  public static void injectDateFormatter(PaymentFragment instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.openVpnProfileTemplate")
  public static void injectOpenVpnProfileTemplate(PaymentFragment instance,
      OpenVpnProfileTemplate openVpnProfileTemplate) {
    instance.openVpnProfileTemplate = openVpnProfileTemplate;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.log")
  public static void injectLog(PaymentFragment instance, Seed4MeLog log) {
    instance.log = log;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.payment")
  public static void injectPayment(PaymentFragment instance, Payment payment) {
    instance.payment = payment;
  }

  @InjectedFieldSignature("me.seed4.app.activities.mobile.payment.PaymentFragment.paymentInfo")
  public static void injectPaymentInfo(PaymentFragment instance, PaymentInfo paymentInfo) {
    instance.paymentInfo = paymentInfo;
  }
}
