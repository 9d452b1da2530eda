/*
 * Static wrappers around platform calls. They build a NotificationChannel and read a
 * VPNTileService's application context or quick settings tile.
 */
package me.seed4.app.push;

import android.app.NotificationChannel;
import android.content.Context;
import android.service.quicksettings.Tile;

import me.seed4.app.tile.VPNTileService;

public final class NotificationChannelFactory {
	/**
	 * The NotificationChannel constructor needs API 26, so callers must check the version first,
	 * as Dispatcher.initChannel does.
	 */
	public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}

	public static Context getAppContext(VPNTileService service) {
		return service.getApplicationContext();
	}

	public static Tile getQsTile(VPNTileService service) {
		return service.getQsTile();
	}

	public static void touch() {
	}
}
