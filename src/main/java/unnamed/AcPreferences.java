/*
 * Stores two independent boolean flags, "enabled" and "on", in the private shared-preferences file
 * "ac"; each getter returns false until its setter has stored a value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AcPreferences {

    public static boolean isEnabled(Context context){
        return context.getSharedPreferences("ac", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public static boolean isOn(Context context){
        return context.getSharedPreferences("ac", Context.MODE_PRIVATE).getBoolean("on", false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later isEnabled call already sees the new value.
     */
    public static void setEnabled(Context context, boolean enabled){
        SharedPreferences.Editor editor = context.getSharedPreferences("ac", Context.MODE_PRIVATE).edit();
        editor.putBoolean("enabled", enabled);
        editor.apply();
    }

    public static void setOn(Context context, boolean on){
        SharedPreferences.Editor editor = context.getSharedPreferences("ac", Context.MODE_PRIVATE).edit();
        editor.putBoolean("on", on);
        editor.apply();
    }


}
