/*
 * Starts the application and holds app-wide state for the rest of the program. At startup it
 * resumes disk logging when that setting is on, sets up the Twitter helper and the HTTP client,
 * and records Firebase user properties for store, account type, connection mode and device type.
 * It also serves as the client's delegate: silentAuthorization supplies stored credentials, and
 * silentAuthorizationBlocked shows a failure banner on whichever activity was last registered
 * through setActiveActivity.
 */
package me.seed4.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.HiltAndroidApp;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientDelegate;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountType;
import me.seed4.app.twitter.TwitterHelper;
import me.seed4.core.TvDetector;
import me.seed4.core.di.LogEntryPoint;
import me.seed4.core.di.LoggingPreferencesEntryPoint;

/**
 * Application-wide state and startup. Passed to the client's initialize as the ClientDelegate, so
 * a silent re-login reads its credentials through silentAuthorization.
 */
@HiltAndroidApp
public class S4Application extends Hilt_S4Application implements ClientDelegate
{
    /**
     * Hilt fills these fields during super.onCreate, so onCreate uses them only after that call
     * returns.
     */
    @Inject AccountManager accountManager;
    @Inject AnalyticsLogger analyticsLogger;
    @Inject AutoConnect autoConnect;
    @Inject ClientInstance client;
    @Inject TvDetector tvDetector;

    /**
     * Set through setActiveActivity and may be null. The authorization failure banner can only
     * appear while it holds an activity.
     */
    public Activity currentActivity;


    @Override
    public void silentAuthorizationBlocked() {
        // With no registered activity, the blocked-authorization failure is not shown to the user.
        if (currentActivity != null)
            Banner.show(
                currentActivity,
                    Banner.Type.Failure,
                    getString(R.string.main_error_authorization_title),
                    getString(R.string.main_error_authorization_description)
        );
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext because MultiDex needs the base context already
        // attached.
        MultiDex.install(this);
    }

    @Override
    public boolean silentAuthorization(ClientDelegate.Parameters parameters) {

        Account account = accountManager.loadActiveAccount();

        // Leaves the parameters unchanged and returns false when no account is stored.
        if (account == null)
            return false;

        // The device account is looked up only after an active account is found; it affects just
        // the device name.
        Account deviceAccount = accountManager.loadDeviceAccount();

        // Name and password always come from the active account. Only the device switches to the
        // device account when one exists.
        if (deviceAccount == null) {
            parameters.name = account.getName();
            parameters.password = account.getPassword();
            parameters.device = account.getName();
        } else {
            parameters.name = account.getName();
            parameters.password = account.getPassword();
            parameters.device = deviceAccount.getName();
        }
        return true;
    }

    /**
     * Used only to tell phones from tablets in the device_type property, after the TV check has
     * ruled out a TV.
     */
    public final boolean hasTelephony() {
        PackageManager packageManager = getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public void setActiveActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Logging to disk resumes only when the setting is on.
        if (EntryPointAccessors.fromApplication(this, LoggingPreferencesEntryPoint.class).loggingPreferences().load()) {
            EntryPointAccessors.fromApplication(this, LogEntryPoint.class).log().startLoggingToDisk();
        }

        // Read once here and used only for the optional account user property further down.
        Account account = accountManager.loadActiveAccount();

        TwitterHelper.init(this);
        // Receives the application as its delegate, so later silent logins call back into
        // silentAuthorization.
        client.initialize(this);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Reports "amazon" only when checkAmazonServices returns Error.No; any other result
        // reports "google".
        mFirebaseAnalytics.setUserProperty("store",
                new RegistrationHelper().checkAmazonServices() == RegistrationHelper.Error.No ?
                        "amazon" : "google");

        // Without an active account the account property is not set at all.
        if (account != null) {
            mFirebaseAnalytics.setUserProperty("account",
                    account.getType() == AccountType.Device ? "device" : "email");
        }

        mFirebaseAnalytics.setUserProperty("connection", autoConnect.loadEnabled() ? "auto" : "manual");

        // TV wins over telephony, so a TV with a telephony feature reports "tv". A non-TV device
        // without telephony reports "tablet".
        mFirebaseAnalytics.setUserProperty("device_type",
                tvDetector.isTv() ? "tv" : hasTelephony() ? "phone" : "tablet" );
    }
}
