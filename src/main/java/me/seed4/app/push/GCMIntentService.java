/*
 * Handles GCM intents on the IntentService worker thread: data messages carrying type, action and
 * message extras become a Notification handed to a Dispatcher, other message kinds are only
 * logged, and the wakeful intent is then completed.
 */
package me.seed4.app.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.orhanobut.logger.Logger;

public class GCMIntentService extends IntentService {
    private static final String LOG_TAG = "GCMIntentService";

    public GCMIntentService() {
        // The name passed to IntentService labels its worker thread.
        super("me.seed4.app.push.GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An empty extras bundle skips all handling and goes straight to the completion call.
        if (!extras.isEmpty()) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            if (messageType != null) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Logger.d("Error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Logger.d("Deleted message: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Logger.d("Message: " + extras.toString());

                    String type = extras.getString("type");
                    String action = extras.getString("action");
                    String message = extras.getString("message");

                    // All three extras are required; if any is missing, the message is logged but
                    // not dispatched.
                    if (type != null && action != null && message != null) {
                        Notification notification = new Notification(type, action, message);
                        Dispatcher dispatcher = new Dispatcher(this);
                        dispatcher.dispatch(notification);
                    }
                } else {
                    Logger.d("Some data: " + extras.toString());
                }
            }
        }

        // Reached after every branch, so the wake lock taken when the intent was started wakefully
        // is released whatever the message type.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
}
