package me.seed4.app;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

import me.seed4.app.banner.Banner;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;

import unnamed.AcPreferences;
import unnamed.AccountStore;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.CrashReporter;
import unnamed.CredentialsProvider;
import unnamed.LogConfig;
import unnamed.LogSetup;
import unnamed.Logger;
import unnamed.SettingsStore;
import unnamed.TwitterSetup;

/**
 * Application-wide state and startup. Passed to ApiClient.init as the CredentialsProvider, so API
 * calls read their credentials through fillAccountInfo.
 */
public class S4Application extends Application implements CredentialsProvider
{
    /**
     * May be null, so anything shown here must first check it.
     */
    public Activity currentActivity;


    @Override
    public void showFailureBanner() {
        // With no activity set, the failure banner is dropped and not queued.
        if (currentActivity != null)
            Banner.show(
                currentActivity,
                    Banner.Type.Failure,
                    getString(R.string.service_inaccessible),
                    getString(R.string.service_inaccessible_description)
        );
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This must follow super.attachBaseContext, because MultiDex needs the base context to be
        // set.
        MultiDex.install(this);
    }

    @Override
    public boolean fillAccountInfo(CredentialsProvider.Credentials credentials) {

        Account account = AccountStore.getAccount(getApplicationContext());

        // Leaves the credentials unchanged and returns false when no account is stored.
        if (account == null)
            return false;

        Account deviceAccount = AccountStore.getDeviceAccount(getApplicationContext());

        // Identifier and secret always come from the stored account. Only the selected identifier
        // switches to the device account when one exists.
        if (deviceAccount == null) {
            credentials.identifier = account.getIdentifier();
            credentials.secret = account.getSecret();
            credentials.selectedIdentifier = account.getIdentifier();
        } else {
            credentials.identifier = account.getIdentifier();
            credentials.secret = account.getSecret();
            credentials.selectedIdentifier = deviceAccount.getIdentifier();
        }
        return true;
    }

    public final boolean hasTelephony() {
        PackageManager packageManager = getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public final boolean isTvMode() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // getSystemService can return null, which counts as not TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {

        // Logging and the crash handler are set up only when the setting is on. They run before
        // super.onCreate, so they cover the rest of startup.
        if (SettingsStore.isLoggingEnabled(getApplicationContext())) {
            LogConfig logConfig = LogConfig.newBuilder()
                .setTag("Seed4.Me")
                .build();

            Logger.install(new LogSetup(logConfig));
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        }

        Account account = AccountStore.getAccount(getApplicationContext());

        // Warn when the stored device account differs from the session account
        if (account != null && account.getAccountType() == Account.Type.Device) {

            AccountStore.AccountSession session = AccountStore.getSession(getApplicationContext());

            // A mismatch in either the identifier or the secret logs the warning.
            if (!session.getAccount().getIdentifier().equals(account.getIdentifier()) || !session.getAccount().getSecret().equals(account.getSecret())) {
                Analytics.logEvent("registration", "notify", "warning", this);
            }
        }

        super.onCreate();

        TwitterSetup.initialize(this);
        ApiClient.init(getApplicationContext(), this);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Any result other than Error.No is reported as "google".
        mFirebaseAnalytics.setUserProperty("store",
                new RegistrationHelper().checkAdmAvailable() == RegistrationHelper.Error.No ?
                        "amazon" : "google");

        // With no stored account, the "account" property is not set at all.
        if (account != null) {
            mFirebaseAnalytics.setUserProperty("account",
                    account.getAccountType() == Account.Type.Device ? "device" : "email");
        }

        mFirebaseAnalytics.setUserProperty("connection", AcPreferences.isEnabled(getApplicationContext()) ? "auto" : "manual");

        // TV mode takes precedence. Of the remaining devices, those with telephony count as phones
        // and all others as tablets.
        mFirebaseAnalytics.setUserProperty("device_type",
                isTvMode() ? "tv" : hasTelephony() ? "phone" : "tablet" );
    }
}
