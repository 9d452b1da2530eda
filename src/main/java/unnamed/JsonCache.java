/*
 * Process-wide map from string keys to JSONObjects that threads can share. A put replaces the
 * earlier value for its key, a missing key reads as null, and null keys or values throw.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonCache {
    public static final ConcurrentHashMap<String, JSONObject> cache
            = new ConcurrentHashMap<>();

    public static JSONObject getCached(String key) {
        return cache.get(key);
    }

    public static void putCached(String key, JSONObject data) {
        cache.put(key, data);
    }
}
