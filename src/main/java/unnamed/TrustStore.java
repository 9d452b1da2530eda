/*
 * Persists a trusted-address set and two flags, trust and check, in the private SharedPreferences
 * file "nl". Each entry is stored only as its address string, so loading rebuilds every
 * NetworkItem with fixed values for its other fields. Writes use apply, which updates memory at
 * once and writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TrustStore {
    public static ArrayList<NetworkList.NetworkItem> loadTrustedEntries(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nl", Context.MODE_PRIVATE);
        // A missing key yields null, which is returned below as an empty list.
        Set<String> trusted = sharedPreferences.getStringSet("trusted", null);
        ArrayList<NetworkList.NetworkItem> items = new ArrayList<>();

        if (trusted == null) {
            return items;
        }

        for (String mac : trusted) {
            // Only the address survives a save. The other constructor arguments are constants
            // here, whatever they were before saving.
            items.add(new NetworkList.NetworkItem(0, false, mac, false, true));
        }

        return items;
    }

    public static void saveTrustedEntries(Context context, ArrayList<NetworkList.NetworkItem> entries) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nl", Context.MODE_PRIVATE);
        // The HashSet drops duplicate addresses and loses list order. For example, saving three
        // items that include two with the same address reloads as two entries, in any order.
        Set<String> trusted = new HashSet<>();

        for (NetworkList.NetworkItem entry : entries) {
            trusted.add(entry.getAddress());
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putStringSet("trusted", trusted);
        editor.apply();
    }

    /**
     * Both flags default to true until they are first set.
     */
    public static boolean isTrustEnabled(Context context) {
        return context.getSharedPreferences("nl", Context.MODE_PRIVATE).getBoolean("trust", true);
    }

    public static void setTrustEnabled(Context context, boolean trust) {
        SharedPreferences.Editor editor = context.getSharedPreferences("nl", Context.MODE_PRIVATE).edit();

        editor.putBoolean("trust", trust);
        editor.apply();
    }

    public static boolean isCheckEnabled(Context context) {
        return context.getSharedPreferences("nl", Context.MODE_PRIVATE).getBoolean("check", true);
    }

    /**
     * The parameter is named trust, but it is stored under the check key.
     */
    public static void setCheckEnabled(Context context, boolean trust) {
        SharedPreferences.Editor editor = context.getSharedPreferences("nl", Context.MODE_PRIVATE).edit();

        editor.putBoolean("check", trust);
        editor.apply();
    }
}
