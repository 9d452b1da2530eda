/*
 * Helpers an Activity uses to choose a push path. They check which store installed the app and
 * whether Google Play services, the Amazon messaging library or telephony are present, each
 * reporting an Error value. registerAmazon then ensures the device account's ADM id reaches the
 * server.
 */
package me.seed4.app.push;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.log.Seed4MeLog;

public class RegistrationHelper {

	private static final int PLAY_SERVICES_REQUEST = 9000;

	private static final String AMAZON_INSTALLER_NAME = "com.amazon.venezia";
	private static final String GOOGLE_INSTALLER_NAME = "com.android.vending";

	private static final String SENDER_ID = "000000000000";

	public boolean installedFromGooglePlay(Activity activity) {
		// A null installer name means no store is on record for this package, so the answer is
		// false.
		String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		if (installerPackageName == null) {
			return false;
		}
		return installerPackageName.equals(GOOGLE_INSTALLER_NAME);
	}

	public boolean installedFromAmazon(Activity activity) {
		String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		if (installerPackageName == null) {
			return false;
		}
		return installerPackageName.equals(AMAZON_INSTALLER_NAME);
	}

	/**
	 * Reports availability without any UI; showGoogleServicesError applies the same test and also
	 * shows the fix-up dialog.
	 */
	public Error checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				return Error.Recoverable;
			} else {
				return Error.NonRecoverable;
			}
		}
		return Error.No;
	}

	public Error checkAmazonServices() {
		try {
			// Loading the class by name tests for the library at runtime; ClassNotFoundException
			// means it is absent and reported as NonRecoverable.
			Class.forName("com.amazon.device.messaging.ADM");

			return Error.No;
		} catch (final ClassNotFoundException e) {
			return Error.NonRecoverable;
		}
	}

	public Error checkSMS(Activity activity) {
		// Telephony is used as the test for SMS support.
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			return Error.No;
		}
		return Error.NonRecoverable;
	}

	public Error showGoogleServicesError(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// The dialog result comes back to the activity's onActivityResult with
				// PLAY_SERVICES_REQUEST as the request code.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_REQUEST).show();
				return Error.Recoverable;
			} else {
				return Error.NonRecoverable;
			}
		}
		return Error.No;
	}

	/**
	 * Does nothing without a device account or once a push id is stored, so it can be called on
	 * every launch.
	 */
	public void registerAmazon(final Activity activity, final AccountManager accountManager, final Seed4MeLog log) {
		final Account account = accountManager.loadDeviceAccount();
		if (account != null) {
			final AccountStorage storage = accountManager.getAccountStorage(account);
			final String id = storage.loadPushId();
			if (id.isEmpty()) {
				ADM adm = new ADM(activity);
				final String registrationId = adm.getRegistrationId();
				if (registrationId == null) {
					// With no id yet, registration is started and the new id arrives later through
					// ADMIntentService.onRegistered.
					adm.startRegister();
				} else {
					Client.updateToken(account.getName(), registrationId, "adm", new ClientSimpleHandler() {
						@Override
						public void onSuccess() {
							log.d("Push id registered: " + registrationId);
							// Saved only after the server accepts it, so a failed upload makes the
							// next call send the same id again.
							storage.savePushId(registrationId);
						}

						@Override
						public void onFailure() {
							log.d("Push id not registered: " + registrationId);
						}
					});
				}
			}
		}
	}

	/**
	 * No means available, Recoverable means the user can fix it through a Play services dialog,
	 * and NonRecoverable means this path cannot be used.
	 */
	public static enum Error {
		No,
		Recoverable,
		NonRecoverable,
	}
}
