/*
 * Handles device messaging callbacks. An incoming message with type, action and message extras is
 * wrapped in a Notification and handed to a Dispatcher. A newly issued registration id is sent to
 * the server under the device account and saved in that account's storage once the server accepts
 * it.
 */
package me.seed4.app.push;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.log.Seed4MeLog;

@AndroidEntryPoint
public class ADMIntentService extends Hilt_ADMIntentService {

	private static final String LOG_TAG = "ADMIntentService";

	@Inject
	AccountManager accountManager;

	@Inject
	Seed4MeLog log;

	public ADMIntentService() {
		super("me.seed4.app.push.ADMIntentService");
	}

	@Override
	protected void onMessage(Intent intent) {
		final Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {
			log.d("Message: " + extras.toString());

			String type = extras.getString("type");
			String action = extras.getString("action");
			String message = extras.getString("message");

			// A push missing any of the three keys is dropped without showing anything.
			if (type != null && action != null && message != null) {
				Notification notification = new Notification(type, action, message);
				Dispatcher dispatcher = new Dispatcher(this);
				dispatcher.dispatch(ADMIntentService.this, notification);
			}
		}
	}

	@Override
	protected void onRegistered(final String id) {
		log.d("New push id: " + id);

		// Without a device account the id has no owner, so it is neither sent nor saved.
		final Account account = accountManager.loadDeviceAccount();
		if (account == null) {
			return;
		}

		// The "adm" tag tells the server which push service issued this id, as "fcm" does in
		// FCMListenerService.
		Client.updateToken(account.getName(), id, "adm", new ClientSimpleHandler() {
			@Override
			public void onSuccess() {
				log.d("Push id registered: " + id);

				// Saving only inside onSuccess means a failed upload leaves the stored id
				// unchanged.
				AccountStorage accountStorage = accountManager.getAccountStorage(account);
				accountStorage.savePushId(id);
			}

			@Override
			public void onFailure() {
				log.d("Push id not registered: " + id);
			}
		});
	}

	@Override
	protected void onUnregistered(String registrationId) {

	}

	@Override
	protected void onRegistrationError(String error) {
		log.d("Push id error: " + error);
	}

}
