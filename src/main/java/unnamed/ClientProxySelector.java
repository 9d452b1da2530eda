/*
 * Returns one fixed proxy list for every URI and only logs failed connections, so the list given
 * to the constructor decides routing for all requests.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public class ClientProxySelector extends ProxySelector {

    public static String TAG = "ClientProxySelector";

    public List<Proxy> proxies;

    public ClientProxySelector(List<Proxy> proxies) {
        Log.d(TAG, "Constructor");
        this.proxies = proxies;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        // Nothing is removed or reordered here, so a failing proxy is still returned by later
        // select calls.
        Log.d(TAG, "connectFailed: " + uri.toString() + "error: " + failure.toString());
    }

    @Override
    public List<Proxy> select(URI uri) {
        Log.d(TAG, "select: " + uri.toString());
        // return the same proxies for all URI's
        return proxies;
    }
}
