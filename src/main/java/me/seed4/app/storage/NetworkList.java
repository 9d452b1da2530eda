/*
 * Stores a set of network names and two independent boolean flags in the private preferences file
 * "nl". save keeps only each Network's name, and load rebuilds Network objects from those names
 * with fixed values for every other field, so only the name survives a round trip. The flags under
 * "check" and "trust" both read as true until their save method has written them.
 */
package me.seed4.app.storage;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.seed4.app.activities.NetworkAdapter;

public class NetworkList {
    private static final String NETWORK_LIST = "nl";
    private static final String NETWORK_LIST_TRUSTED = "trusted";
    private static final String NETWORK_LIST_TRUST = "trust";
    private static final String NETWORK_LIST_CHECK = "check";

    public static void save(Context ctx, ArrayList<NetworkAdapter.Network> networks) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);

        // A HashSet drops duplicate names and keeps no order, so load can return fewer entries, in
        // a different order, than were saved.
        Set<String> items = new HashSet<>();
        for (NetworkAdapter.Network network : networks) {
            items.add(network.getName());
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Replaces the whole stored set. An empty list stores an empty set, which load turns back
        // into an empty list.
        editor.putStringSet(NETWORK_LIST_TRUSTED, items);
        editor.apply();
    }

    public static ArrayList<NetworkAdapter.Network> load(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);

        // null only when the key has never been written; the caller then gets an empty list, never
        // null.
        Set<String> items = sharedPreferences.getStringSet(NETWORK_LIST_TRUSTED, null);

        ArrayList<NetworkAdapter.Network> networks = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                // Each rebuilt entry gets 0, false, false, true for the other constructor
                // arguments; only the name comes from storage.
                networks.add(
                        new NetworkAdapter.Network(0, false, item, false, true));
            }
        }

        return networks;
    }

    public static void saveFirstCheck(Context ctx, boolean check) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NETWORK_LIST_CHECK, check);
        editor.apply();
    }

    public static boolean loadFirstCheck(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);
        // Defaults to true when saveFirstCheck has never run.
        return sharedPreferences.getBoolean(NETWORK_LIST_CHECK, true);
    }

    /**
     * Writes under the "trust" key, separately from saveFirstCheck, whatever the parameter is
     * called.
     */
    public static void saveFirstTrust(Context ctx, boolean check) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NETWORK_LIST_TRUST, check);
        editor.apply();
    }

    public static boolean loadFirstTrust(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(NETWORK_LIST, MODE_PRIVATE);
        // Defaults to true when saveFirstTrust has never run.
        return sharedPreferences.getBoolean(NETWORK_LIST_TRUST, true);
    }
}
