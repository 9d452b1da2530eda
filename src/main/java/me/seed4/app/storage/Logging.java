/*
 * Persists a single on/off flag under the key "enabled" in the private preferences file "lg": save
 * writes it, and load reads it back, returning false until save has run.
 */
package me.seed4.app.storage;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class Logging {
    private static final String FILE = "lg";

    private static final String ENABLED = "enabled";

    public static void save(Context ctx, boolean enabled) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ENABLED, enabled);
        // apply commits to disk asynchronously, but a later load in the same process already sees
        // the new value through the in-memory preferences.
        editor.apply();
    }

    public static boolean load(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE, MODE_PRIVATE);
        return sharedPreferences.getBoolean(ENABLED, false);
    }
}
