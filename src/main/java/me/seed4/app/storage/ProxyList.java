/*
 * Keeps proxy server data in the private preferences file "pl": a flat list of IP strings, a map
 * from zone tag to IP strings, and the time of the last successful refresh. update fetches server
 * records through Client.nasDisplay and rewrites the list and the map, unless the last success was
 * within 60 seconds. rearrange pings each address in the flat list and saves the list back sorted
 * by response time. selectIp picks a random address for a host's zone from the map. Lists and maps
 * are stored as ObjectSerializer strings, and load and loadMap fall back to a built-in default
 * when nothing is stored.
 */
package me.seed4.app.storage;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import me.seed4.app.http.Client;
import me.seed4.app.http.ClientNasDisplayHandler;
import me.seed4.app.http.model.Nas;

public class ProxyList {
    private static final String PROXY_LIST = "pl";
    private static final String PROXY_LIST_ITEMS = "list";
    private static final String PROXY_MAP_ITEMS = "map";
    private static final String PROXY_UPDATE_TIME = "time";

    /**
     * In seconds; update multiplies it by 1000 to compare against millisecond timestamps.
     */
    private static final int UPDATE_TIMEOUT = 60;
    public static final int MAX_INTERVAL = 10;

    /**
     * Removes only the flat list, leaving the map and the update time in place, so the next load
     * returns the default one-entry list.
     */
    public static void clean(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(PROXY_LIST_ITEMS);

        editor.apply();
    }

    public static void save(Context ctx, ArrayList<String> servers) {
        // A null argument is stored as an empty list, so load never has to deserialize a stored
        // null.
        if (servers == null) {
            servers = new ArrayList<>();
        }

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // On IOException nothing is put, but apply still runs, so the previously stored list is
        // kept.
        try {
            editor.putString(PROXY_LIST_ITEMS, ObjectSerializer.serialize(servers));
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.apply();
    }

    public static ArrayList<String> load(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);

        ArrayList<String> servers = new ArrayList<>();
        try {
            // The default is serialized too, so a missing key and a stored value both pass through
            // the same deserialize call. With nothing stored, load returns a one-element list.
            String defaultList = ObjectSerializer.serialize(
                    new ArrayList<>(Arrays.asList("203.0.113.10"))
            );
            // Unchecked cast: the stored string must hold a serialized ArrayList<String>. On
            // IOException the empty list created above is returned instead.
            servers = (ArrayList<String>) ObjectSerializer.deserialize(
                    sharedPreferences.getString(PROXY_LIST_ITEMS, defaultList)
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return servers;
    }

    public static void cleanMap(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Removes only the map. loadMap then returns its default of a single "beta" entry, while
        // the flat list and update time stay as they are.
        editor.remove(PROXY_MAP_ITEMS);

        editor.apply();
    }

    public static void saveMap(Context ctx, HashMap<String, ArrayList<String>> servers) {
        if (servers == null) {
            // A null argument is stored as an empty map, which loadMap returns as an empty map
            // rather than the default.
            servers = new HashMap<>();
        }

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            editor.putString(PROXY_MAP_ITEMS, ObjectSerializer.serialize(servers));
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.apply();
    }

    public static HashMap<String, ArrayList<String>> loadMap(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);

        HashMap<String, ArrayList<String>> servers = new HashMap<>();
        try {
            HashMap<String, ArrayList<String>> map = new HashMap<>();
            // Default returned when no map has been stored: one zone tag, "beta", holding one
            // address.
            map.put("beta", new ArrayList<>(Arrays.asList("203.0.113.10")));

            String defaultList = ObjectSerializer.serialize(map);
            // Unchecked cast: the stored string must hold a serialized HashMap<String,
            // ArrayList<String>>. On IOException the empty map created above is returned.
            servers = (HashMap<String, ArrayList<String>>) ObjectSerializer.deserialize(
                    sharedPreferences.getString(PROXY_MAP_ITEMS, defaultList)
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return servers;
    }

    public interface UpdateListener {
        public abstract void onResult(boolean success);
    }

    public static void update(Context ctx, UpdateListener listener) {
        long timestamp = loadUpdateTime(ctx);
        long current = System.currentTimeMillis();

        // -1 means no successful update has been recorded. Otherwise a refresh younger than 60 000
        // ms is skipped and reported as false, just like a failed fetch. Example: last success at
        // t, a call at t+45 000 is skipped, and a call at t+61 000 fetches.
        if (! (timestamp == -1) && current - timestamp <= UPDATE_TIMEOUT * 1000) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        Client.nasDisplay(new ClientNasDisplayHandler() {
            @Override
            public void onSuccess(ArrayList<Nas> servers) {
                // Sorts the received list in place by shortname, so records that share a shortname
                // sit next to each other for the grouping loop below.
                Collections.sort(servers, new Comparator<Nas>() {
                    @Override
                    public int compare(Nas nas1, Nas nas2) {
                        return nas1.shortname.compareTo(nas2.shortname);
                    }
                });

                String currentZone = null;

                ArrayList<String> allServers = new ArrayList<>();

                ArrayList<String> zoneServers = new ArrayList<>();
                HashMap<String, ArrayList<String>> map = new HashMap<>();
                for (Nas nas : servers) {
                    // A new run starts whenever shortname changes, and the finished run is filed
                    // under the text before the first dot, merging runs that share that prefix.
                    // Example: shortnames "de.1", "de.1", "de.2" with ips A, B, C give {"de": [A,
                    // B, C]}, and allServers gets [A, B, C].
                    if (currentZone == null || !currentZone.equals(nas.shortname)) {
                        if (currentZone != null) {
                            String zone = currentZone.split("\\.")[0];
                            if (map.containsKey(zone)) map.get(zone).addAll(zoneServers);
                            else map.put(zone, zoneServers);
                        }
                        currentZone = nas.shortname;
                        zoneServers = new ArrayList<>();
                    }
                    allServers.add(nas.ip);
                    zoneServers.add(nas.ip);
                }

                // The loop files a run only when the next one begins, so the last run is filed
                // here. With an empty response currentZone stays null and the map stays empty.
                if (currentZone != null) {
                    String zone = currentZone.split("\\.")[0];
                    if (map.containsKey(zone)) map.get(zone).addAll(zoneServers);
                    else map.put(zone, zoneServers);
                }

                // The list, the map and the time are all written even for an empty response, so an
                // empty result replaces both stored collections with empty ones.
                ProxyList.save(ctx, allServers);
                ProxyList.saveMap(ctx, map);
                // The time is recorded only on success, so it governs the 60-second skip in later
                // calls.
                ProxyList.saveUpdateTime(ctx, System.currentTimeMillis());

                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    public interface RearrangeListener {
        public abstract void onResult(int attempted);
    }

    /**
     * Resolves each stored entry and pings it once with a 10-second timeout. When the last reply
     * arrives, it saves the addresses sorted by ping. Entries that fail to resolve are logged and
     * left out of the saved list. Assuming one ping result per address, the listener is called
     * once with the number of resolved addresses, either from the last ping callback or directly
     * when none resolved.
     */
    public static void rearrange(Context ctx, RearrangeListener listener) {
        ArrayList<String> servers = load(ctx);

        ArrayList<InetAddress> addresses = new ArrayList<>();
        for (String ip : servers) {
            try {
                // For an IP literal this only parses the string. A host name would trigger a
                // blocking DNS lookup on the calling thread.
                InetAddress address = InetAddress.getByName(ip);
                addresses.add(address);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        ArrayList<ProxyItem> nas = new ArrayList<>();
        for (final InetAddress address : addresses) {
            Ping.onAddress(address)
                    .setTimeOutMillis(10000)
                    .setTimes(1)
                    .doPing(new Ping.PingListener() {
                        @Override
                        public void onResult(PingResult pingResult) {
                            ProxyItem item = new ProxyItem();
                            // The saved entry is the address's textual form, so the stored strings
                            // are replaced by what the ping result reports.
                            item.ip = pingResult.getAddress().getHostAddress();
                            if (pingResult.isReachable()) {
                                item.ping = Math.round(pingResult.getTimeTaken());
                            } else {
                                // -1 marks an unreachable server and is what the comparator below
                                // pushes to the end.
                                item.ping = -1;
                            }

                            boolean complete;
                            // Ping callbacks can arrive on different threads, so adding and
                            // counting happen under the list's lock. Only the callback whose add
                            // brings the size up to addresses.size() sees complete as true and
                            // saves.
                            synchronized (nas) {
                                nas.add(item);
                                complete = nas.size() == addresses.size();
                            }

                            Logger.d("Server: " + item.ip + " Time: " + item.ping);

                            Logger.d("Responses: " + nas.size());
                            if (complete) {
                                // Reachable servers first, by ascending ping; unreachable (-1) last
                                Collections.sort(nas, new Comparator<ProxyItem>() {
                                    @Override
                                    public int compare(ProxyItem item1, ProxyItem item2) {
                                        // Example: pings 40, -1, 12 sort to 12, 40, -1. Two
                                        // unreachable items compare equal, and Collections.sort is
                                        // stable, so they keep their arrival order.
                                        return item1.ping == -1 || item2.ping == -1 ?
                                                (item1.ping == item2.ping ? 0 :
                                                        (item1.ping == -1 ? 1 : -1)
                                                ) :
                                                ((item1.ping < item2.ping ? -1 : (item1.ping > item2.ping ? 1 : 0)));
                                    }
                                });

                                ArrayList<String> servers = new ArrayList<>();
                                for (ProxyItem server : nas) {
                                    servers.add(server.ip);
                                    Logger.d("Final List: " + server.ip);
                                }

                                // Overwrites the flat list only; the zone map used by selectIp is
                                // left unchanged.
                                save(ctx, servers);

                                if (listener != null) {
                                    // Reports the number of resolved addresses that were pinged,
                                    // not how many were reachable.
                                    listener.onResult(addresses.size());
                                }
                            }
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        }

        // With nothing resolved no ping callback ever fires, so the listener is notified here,
        // synchronously. Otherwise it is called later from the last ping result.
        if (addresses.size() == 0 && listener != null) {
            listener.onResult(addresses.size());
        }
    }

    /**
     * One ping outcome: ip is the address text, and ping is the round-trip time rounded to a whole
     * number, or -1 when unreachable.
     */
    private static class ProxyItem {
        String ip;
        long ping;
    }

    /**
     * Uses the text before the first dot of clientHost as the zone tag, so "zone1.example" gives
     * "zone1", and returns a uniformly random IP from that zone's list, or "" when the map has no
     * such tag. The list must be non-empty, since nextInt(0) throws. update and the default map
     * both store only non-empty lists.
     */
    public static String selectIp(Context ctx, String clientHost) {
        HashMap<String, ArrayList<String>> map = loadMap(ctx);

        String tag = clientHost.split("\\.")[0];

        if (!map.containsKey(tag)) {
            return "";
        }

        ArrayList<String> ips = map.get(tag);

        Random random = new Random();
        int index = random.nextInt(ips.size());

        return ips.get(index);
    }

    private static void saveUpdateTime(Context ctx, long timestamp) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(PROXY_UPDATE_TIME, timestamp);

        editor.apply();
    }

    private static long loadUpdateTime(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PROXY_LIST, MODE_PRIVATE);

        // -1 means no successful update has been stored; update treats it as due for a refresh.
        return sharedPreferences.getLong(PROXY_UPDATE_TIME, -1);
    }
}
