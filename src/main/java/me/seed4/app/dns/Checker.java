package me.seed4.app.dns;

import android.content.Context;
import android.net.ConnectivityManager;

import com.orhanobut.logger.Logger;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Checker {
    private Context context;

    public Checker(Context context) {
        this.context = context;
    }

    /**
     * Blocks on network queries, so callers use the handler overload, which runs it in
     * CheckerTask. The result is true unless the default DNS and the fixed resolver disagree.
     */
    public boolean check(String domain) {
        IResolver[] resolvers = new IResolver[1];

        // True if there is no interference and false otherwise.
        boolean noInterference = true;

        // We check the DNS query using the default DNS.
        resolvers[0] = AndroidDnsServer.defaultResolver();
        DnsManager dnsManager = new DnsManager(NetworkInfo.normal, resolvers);

        String[] addresses = null;
        try {
            addresses = dnsManager.query(domain);
        } catch (IOException e) {
            Logger.d("Default DNS query failed with message: " + e.getMessage());

            // Missing network connection.
            if (e.getMessage().contains("ENETUNREACH")) {
                // An unreachable network counts as no interference.
                return noInterference;
            }
        }

        // We check the DNS query using a different DNS.
        try {
            resolvers[0] = new Resolver(InetAddress.getByName("8.8.8.8"));
        } catch (UnknownHostException e) {
            Logger.d("Google DNS cannot be parsed: " + e.getMessage());

            // What to answer in case the connection is missing? Let's assume it's not an interference
            // in order to do not block anything.
            if (online()) {
                // If the resolver address cannot be parsed, being online gives false and being
                // offline gives true.
                noInterference = false;
            }

            return noInterference;
        }

        dnsManager = new DnsManager(NetworkInfo.normal, resolvers);

        String[] googleAddresses = null;
        try {
            googleAddresses = dnsManager.query(domain);
        } catch (IOException e) {
            Logger.d("Google DNS query failed with message: " + e.getMessage());

            // Missing network connection.
            if (e.getMessage().contains("ENETUNREACH")) {
                return noInterference;
            }
        }

        // We compare the result. If it does not match, we might have an issue with the DNS.
        // If only one of the DNS queries fails, we might have the issue too.
        if (addresses != null && googleAddresses != null) {
            // One of the reasons might be that the DNS query offers more results on the default DNS.
            // In this case, we just check the first one.
            if (addresses.length != googleAddresses.length && (addresses.length == 0 || googleAddresses.length == 0 || !addresses[0].equals(googleAddresses[0]))) {
                Logger.d("The DNS queries are different first.length " + addresses.length + " second.length " + googleAddresses.length);

                // We are online but we still have a different result? Use the shadow mode.
                if (online()) {
                    noInterference = false;
                }
            } else if (!addresses[0].equals(googleAddresses[0])) {
                Logger.d("The DNS queries are different first[0] " + addresses[0] + " second[0] " + googleAddresses[0]);

                // We are online but we still have a different result? Use the shadow mode.
                if (online()) {
                    noInterference = false;
                }
            } else {
                Logger.d("The DNS check succeeded.");
            }
        } else if (addresses != googleAddresses) {
            // If one of the two is null, something is wrong. Let's use the shadow mode.
            noInterference = false;
        }

        return noInterference;
    }

    /**
     * Asynchronous; the handler receives the result on the main thread.
     */
    public void check(String domain, CheckerHandler handler) {
        CheckerTask task = new CheckerTask(context, handler);
        task.execute(domain);
    }

    /**
     * False when the context is null, there is no ConnectivityManager, or no active network is
     * connected or connecting.
     */
    private boolean online() {
        boolean available = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                android.net.NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    available = true;
                }

                Logger.d("Connection is available: " + available);
            }
        }

        return available;
    }
}
