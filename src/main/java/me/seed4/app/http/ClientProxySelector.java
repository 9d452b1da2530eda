/*
 * A ProxySelector that returns the same proxy list, given at construction, for every URI and only
 * logs failed connections. The list is kept by reference, not copied, so changes made to it later
 * by its owner change what select returns.
 */
package me.seed4.app.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import me.seed4.log.Seed4MeLog;

public class ClientProxySelector extends ProxySelector {
    private static final String TAG = "ClientProxySelector";
    private final List<Proxy> proxies;
    private final Seed4MeLog log;

    public ClientProxySelector(final List<Proxy> proxies, final Seed4MeLog log) {
        this.proxies = proxies;
        this.log = log;
        this.log.d(TAG, "Constructor");
    }

    @Override
    public List<Proxy> select(final URI uri) {
        log.d(TAG, "select: " + uri.toString());
        return proxies;
    }

    @Override
    public void connectFailed(final URI uri, final SocketAddress sa, final IOException ioe) {
        // Only logs; the failing proxy stays in the list, so later select calls still offer it.
        log.d(TAG, "connectFailed: " + uri.toString() + "error: " + ioe.toString());
    }
}
