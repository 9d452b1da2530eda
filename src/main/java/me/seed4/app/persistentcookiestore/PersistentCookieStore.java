/*
 * Wraps a java.net in-memory cookie store and mirrors its writes into SharedPreferences. The
 * constructor rebuilds memory from the file, turning each stored absolute expiry back into a
 * remaining Max-Age. add, remove and removeAll write through to both stores, while get, getCookies
 * and getURIs read only from memory. Both sides rely on key(), so a file entry is replaced or
 * deleted only when host, domain, path and name all match.
 */
package me.seed4.app.persistentcookiestore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import me.seed4.log.Seed4MeLog;

/**
 * Cookie store that keeps every cookie in memory and in a private preferences file, so the API
 * session survives a restart of the app. Each cookie is one JSON entry keyed by host, domain,
 * path and name; expired entries are dropped on load.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String FILE = "cookies";

    /**
     * This store answers every read. The preferences file is read only in the constructor.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;
    private final Seed4MeLog log;

    public PersistentCookieStore(Context context, Seed4MeLog log) {
        this.preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.log = log;

        // One clock reading serves every entry, so each remaining lifetime is measured from the
        // same instant.
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // String.valueOf turns a non-string value into text. The JSON parser then rejects
                // it, and the catch below handles it.
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setHttpOnly(json.optBoolean("httpOnly"));
                cookie.setVersion(json.optInt("version"));
                // -1 marks a cookie saved without Max-Age. It is restored without calling
                // setMaxAge.
                long expires = json.optLong("expires", -1);
                if (expires != -1) {
                    if (expires <= now) {
                        // The cookie has already expired, so its entry is deleted and it is not
                        // restored.
                        preferences.edit().remove(entry.getKey()).apply();
                        continue;
                    }
                    // Turns the absolute millisecond deadline back into whole seconds left. For
                    // example, expires = now + 90500 gives a Max-Age of 90 after integer division.
                    cookie.setMaxAge((expires - now) / 1000);
                }
                store.add(new URI(json.getString("uri")), cookie);
            } catch (Exception e) {
                if (log != null) {
                    log.e(e, "Failed to load cookie " + entry.getKey());
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Memory is updated first, so a cookie that fails to serialize is still used for the rest
        // of this run.
        store.add(uri, cookie);

        // Max-Age 0 deletes the cookie, as the in-memory store does.
        String key = key(uri, cookie);
        // The entry is removed before the JSON is built, so a zero Max-Age never reaches the file.
        if (cookie.getMaxAge() == 0) {
            preferences.edit().remove(key).apply();
            return;
        }
        try {
            // Max-Age is stored as an absolute time so that the next load can shorten it by the
            // time elapsed. For example, Max-Age 3600 saved at t ms is stored as t + 3600000.
            JSONObject json = new JSONObject()
                    .put("uri", uri.toString())
                    .put("name", cookie.getName())
                    .put("value", cookie.getValue())
                    .put("domain", cookie.getDomain())
                    .put("path", cookie.getPath())
                    .put("secure", cookie.getSecure())
                    .put("httpOnly", cookie.isHttpOnly())
                    .put("version", cookie.getVersion())
                    .put("expires", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            // The same key overwrites the earlier entry, so sending a cookie again replaces it on
            // disk.
            preferences.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            if (log != null) {
                log.e(e, "Failed to save cookie " + key);
            }
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The file entry is removed whether or not memory held the cookie. The return value
        // reflects only the in-memory store.
        preferences.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // clear() drops every entry in the cookies file, including ones the memory store no longer
        // knows.
        preferences.edit().clear().apply();
        return store.removeAll();
    }

    private static String key(URI uri, HttpCookie cookie) {
        // A null URI, domain or path appears as the text null in its slot. For example, host h,
        // domain d, path / and name sid give h|d|/|sid.
        return (uri == null ? null : uri.getHost()) + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }
}
