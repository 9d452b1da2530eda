/*
 * Persists one on/off flag under "enabled" in the private preferences file "sm", which reads as
 * false until save has run, and exposes a fixed loopback host and port as constants for other code
 * to connect to.
 */
package me.seed4.app.storage;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class ShadowMode {
    private static final String FILE = "sm";

    private static final String ENABLED = "enabled";
    /**
     * A loopback address, so this endpoint is reachable only from the same device.
     */
    public static final String SERVER_NAME = "127.0.0.1";
    public static final int SERVER_PORT = 9876;

    public static void save(Context ctx, boolean enabled) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ENABLED, enabled);
        editor.apply();
    }

    public static boolean load(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE, MODE_PRIVATE);
        return sharedPreferences.getBoolean(ENABLED, false);
    }
}
