/*
 * Firebase messaging entry point. A refreshed token is sent to the server under the device
 * account, and a data message with type, action and message keys is wrapped in a Notification and
 * passed to a Dispatcher.
 */
package me.seed4.app.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

import javax.inject.Inject;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

@AndroidEntryPoint
public class FCMListenerService extends Hilt_FCMListenerService {

	@Inject
	AccountManager accountManager;

	@Inject
	Seed4MeLog log;

	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);
		log.d("Push Id: " + token);

		final Account account = accountManager.loadDeviceAccount();
		if (account != null) {
			// Unlike the ADM path, success only logs, so no push id is saved to account storage
			// here.
			Client.updateToken(account.getName(), token, "fcm", new ClientSimpleHandler() {
				@Override
				public void onSuccess() {
					log.d("Registered Push Id: " + token);
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Only the data payload is read, so a message that carries just a notification part has no
		// keys and is dropped below.
		Map<String, String> data = message.getData();
		log.d("Message: " + data.toString());

		String type = data.get("type");
		String action = data.get("action");
		String mes = data.get("message");

		// Any missing key drops the message without showing a notification.
		if (type != null && action != null && mes != null) {
			Notification notification = new Notification(type, action, mes);
			Dispatcher dispatcher = new Dispatcher(this);
			dispatcher.dispatch(FCMListenerService.this, notification);
		}
	}
}
