/*
 * Turns a push Notification into one system notification whose tap opens MainActivity with source,
 * action and message extras. Only four type and action pairs produce output: notify with expire,
 * promo or update, and message with show. Any other pair, or a null or empty message, shows
 * nothing. Each kind has a fixed notification id, so a newer push of the same kind replaces the
 * one already shown. showNotification creates the channel, picks the icon color and posts the
 * notification.
 */
package me.seed4.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.common_resources.R;

public class Dispatcher {

	/**
	 * Type values compared with the type field of each incoming push.
	 */
	static final String TYPE_NOTIFY = "notify";
	static final String TYPE_MESSAGE = "message";

	static final String ACTION_EXPIRE = "expire";//account expired, user is offered to extend it
	static final String ACTION_PROMO = "promo";//promotional offer
	static final String ACTION_SHOW = "show";//message has to be displayed
	static final String ACTION_UPDATE = "update";//app update reminder

	/**
	 * Fixed system notification ids, one per kind, passed to NotificationManager.notify.
	 */
	static final int ID_EXTEND = 0;
	static final int ID_SHARE = 1;
	static final int ID_UPDATE = 2;
	static final int ID_SHOW = 3;

	/**
	 * Once a channel with this id exists on a device, its importance and sound can no longer be
	 * changed from code.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "me.seed4.app.push.Dispatcher";
	private static final String NOTIFICATION_CHANNEL_NAME = "Push Notification";

	/**
	 * Used for intents, strings, resources and the system notification service; dispatch passes
	 * this same context to showNotification.
	 */
	private Context context;

	public Dispatcher(Context context) {
		this.context = context;
	}

	public void dispatch(Service service, Notification notification) {
		if (notification.getType() == null || notification.getAction() == null) {
			return;
		}

		// The notify checks are separate ifs, but each compares the action against a different
		// constant, so at most one of them fires.
		if (notification.getType().equals(TYPE_NOTIFY)) {
			if (notification.getAction().equals(ACTION_EXPIRE)) {
				String message = notification.getMessage();
				if (message != null && !message.isEmpty()) {
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and
					// delivers the intent to it instead of stacking a new one; the update and show
					// intents set no flags.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("source", "push");
					intent.putExtra("action", "extend");
					intent.putExtra("message", message);

					// Request codes 1-4 differ per action so their pending intents stay separate.
					// Each uses FLAG_UPDATE_CURRENT, so an existing pending intent with the same
					// code receives the new message extra.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context.getApplicationContext(),
							1,
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
					// The icon comes from the common_resources R class while the title uses
					// me.seed4.app.R. colorForIcon must compare against the same R class as each
					// caller.
					showNotification(service, context, ID_EXTEND, R.drawable.ic_stat_action_report_problem, context.getString(me.seed4.app.R.string.notification_title_reminder), message, pendingIntent);
				}
			}

			if (notification.getAction().equals(ACTION_PROMO)) {
				String message = notification.getMessage();
				if (message != null && !message.isEmpty()) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("source", "push");
					intent.putExtra("action", "share");
					intent.putExtra("message", message);

					PendingIntent pendingIntent = PendingIntent.getActivity(
							context.getApplicationContext(),
							2,
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
					showNotification(service, context, ID_SHARE, me.seed4.app.R.drawable.ic_stat_action_redeem, context.getString(me.seed4.app.R.string.notification_title_offer), message, pendingIntent);
				}
			}

			if (notification.getAction().equals(ACTION_UPDATE)) {
				String message = notification.getMessage();
				if (message != null && !message.isEmpty()) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("source", "push");
					intent.putExtra("action", "update");
					intent.putExtra("message", message);

					PendingIntent pendingIntent = PendingIntent.getActivity(
							context.getApplicationContext(),
							3, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
					showNotification(service, context, ID_UPDATE, me.seed4.app.R.drawable.ic_stat_action_get_app, context.getString(me.seed4.app.R.string.notification_title_reminder), message, pendingIntent);
				}
			}
		}

		// Both type and action must match here; a message type with any other action is ignored.
		if (notification.getType().equals(TYPE_MESSAGE) && notification.getAction().equals(ACTION_SHOW)) {
			String message = notification.getMessage();
			if (message != null && !message.isEmpty()) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("source", "push");
				intent.putExtra("action", "show");
				intent.putExtra("message", message);

				PendingIntent pendingIntent = PendingIntent.getActivity(
						context.getApplicationContext(),
						4, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
				showNotification(service, context, ID_SHOW, me.seed4.app.R.drawable.ic_stat_communication_email, context.getString(me.seed4.app.R.string.notification_title_notification), message, pendingIntent);
			}
		}
	}

	private void showNotification(Service service, Context context, int id, int iconId, String title, String message, PendingIntent pi) {
		// The channel is created on every call, so it exists before the first post.
		String channelId = initChannel(service);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
		// The large icon is decoded from resources on each notification, whichever kind it is.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		builder.setLargeIcon(bitmap);
		builder.setSmallIcon(iconId);
		// The color is chosen from the small icon id, so every icon passed in must have a case in
		// colorForIcon to get a color.
		builder.setColor(colorForIcon(iconId));
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setContentIntent(pi);
		// Auto-cancel removes the notification when it is tapped; public visibility shows its full
		// text on the lock screen.
		builder.setAutoCancel(true);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification rather than adding
		// another.
		noti.notify(id, builder.build());
	}

	/**
	 * Dark green for the get-app, redeem and email icons, red for the report-problem icon, and 0
	 * for anything else, which is the default notification color.
	 */
	private int colorForIcon(int iconId) {
		switch (iconId) {
			case me.seed4.app.R.drawable.ic_stat_action_get_app:
			case me.seed4.app.R.drawable.ic_stat_action_redeem:
			case me.seed4.app.R.drawable.ic_stat_communication_email:
				return Color.parseColor("#006400");
			case R.drawable.ic_stat_action_report_problem:
				return Color.RED;
			default:
				return 0;
		}
	}

	private static String initChannel(Service service) {
		// Notification channels exist from API 26; below that the returned id is not used for a
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel chan = NotificationChannelFactory.createChannel(
					NOTIFICATION_CHANNEL_ID,
					NOTIFICATION_CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT);
			// A null sound makes the channel silent, and this takes effect only when the channel
			// is first created.
			chan.setSound(null, null);
			notificationManager.createNotificationChannel(chan);

			return NOTIFICATION_CHANNEL_ID;
		} else {
			return "";
		}
	}

	private static int getImmutableFlag() {
		// FLAG_IMMUTABLE exists from API 23, and API 31 and above require each pending intent to
		// state whether it is mutable; older versions get no extra flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return PendingIntent.FLAG_IMMUTABLE;
		} else {
			return 0;
		}
	}

}
