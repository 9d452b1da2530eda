/*
 * Connects the native OpenVPN client library to the app's VPN service. The run method loads the
 * service's profile, supplies the stored account's credentials and then blocks in connect(). While
 * connected, the library calls the tun_builder methods. Most of them copy IPv4 addresses, routes,
 * DNS servers, search domains and MTU into the service's route holder, and tun_builder_establish
 * asks the service to build the tunnel. Event callbacks turn library event names into service
 * states. An inner poller thread copies byte counts into the shared service state every five
 * seconds until connect() returns.
 */
package me.seed4.service.vpn;

import android.os.ParcelFileDescriptor;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import me.seed4.app.S4Application;

import net.openvpn.openvpn.ClientAPI_Config;
import net.openvpn.openvpn.ClientAPI_EvalConfig;
import net.openvpn.openvpn.ClientAPI_Event;
import net.openvpn.openvpn.ClientAPI_ExternalPKICertRequest;
import net.openvpn.openvpn.ClientAPI_ExternalPKISignRequest;
import net.openvpn.openvpn.ClientAPI_LogInfo;
import net.openvpn.openvpn.ClientAPI_OpenVPNClient;
import net.openvpn.openvpn.ClientAPI_ProvideCreds;
import net.openvpn.openvpn.ClientAPI_Status;
import net.openvpn.openvpn.ClientAPI_TransportStats;

import unnamed.AccountCredentials;
import unnamed.AccountStore;
import unnamed.CidrAddress;
import unnamed.ConnectionHandler;
import unnamed.ErrorLogger;

/**
 * The implementation of callbacks from OpenVpn library
 */
public class OpenVpnClientImpl extends ClientAPI_OpenVPNClient implements Runnable {
    /**
     * The service used to manage configuration files
     */
    public final OpenVpnService service;
    /**
     * The store of accounts
     */
    public final AccountStore accounts;
    /**
     * The logger
     */
    public final ErrorLogger logger;
    /**
     * The handler to manage the connection
     */
    public final ConnectionHandler connectionHandler;


    /**
     * Loads VPN library automatically
     */
    static {
        // The native library is loaded when this class is initialized, so it is in place before
        // any instance can call into it.
        System.loadLibrary("ovpncli");
    }

    /**
     * @param service  the service to manage the configuration file
     * @param accounts the account store
     * @param logger   the logger
     * @param handler  the handler to manage the connection
     */
    public OpenVpnClientImpl(OpenVpnService service, AccountStore accounts,
                             ErrorLogger logger, ConnectionHandler handler) {
        this.service = service;
        this.accounts = accounts;
        this.logger = logger;
        this.connectionHandler = handler;
    }


    /**
     * Converts a IPv6 address to a IPv4 address built from its last four bytes
     *
     * @param ipv6Address IPv6 address
     * @return IPv4 address, or an empty string if the address can't be resolved
     */
    public String toIpv4Address(String ipv6Address) {
        String result = "";
        try {
            // For an IPv6 literal, getByName parses the text; the last four of the sixteen bytes
            // are then taken as an IPv4 address.
            Inet6Address ip6 = (Inet6Address) InetAddress.getByName(ipv6Address);
            byte[] result6 = new byte[4];
            for (int i = 0; i < 4; i++) {
                // Index 16 - 4 + i picks bytes 12 to 15. For example, 64:ff9b::c000:201 ends in c0
                // 00 02 01, which gives 192.0.2.1.
                result6[i] = ip6.getAddress()[ip6.getAddress().length - 4 + i];
            }
            Inet4Address lEx4 = (Inet4Address) InetAddress.getByAddress(result6);
            result = lEx4.getHostAddress();
        } catch (UnknownHostException e) {
        }
        // Stays empty when the address can't be resolved, and callers pass that empty string on
        // unchanged.
        return result;
    }

    /**
     * The helper method for loading a configuration file
     *
     * @param profile the content of the configuration file
     * @return true if the profile is loaded, otherwise false
     */
    public final boolean loadConfig(String profile) {
        ClientAPI_Config config = new ClientAPI_Config();
        config.setContent(profile);

        // eval_config checks the profile text without connecting. A parse error is logged and
        // reported as false, so run stops before any credentials are given.
        ClientAPI_EvalConfig eval = eval_config(config);
        if (eval.getError()) {
            logger.log("Config file error: " + eval.getMessage());
            return false;
        }
        config.setContent(profile);

        return true;
    }

    /**
     * The helper method for loading credentials
     *
     * @param username the username to log in
     * @param password the password to log in
     */
    public final void provideCredentials(String username, String password) {
        ClientAPI_ProvideCreds creds = new ClientAPI_ProvideCreds();
        creds.setCachePassword(true);
        creds.setUsername(username);
        creds.setPassword(password);

        ClientAPI_Status status = provide_creds(creds);
        // A credentials error is only logged, so run still goes on to connect.
        if (status.getError()) {
            logger.log("Credentials Error: " + status.getMessage());
        }
    }

    /**
     * The callback method from OpenVpn library.
     * Receives event messages.
     *
     * @param event the object which represent an event from library
     */
    @Override
    public void event(ClientAPI_Event event) {

        logger.log("Received from openVPN event: " + event.getName() +
                        ",message:" + event.getInfo() + "\n"
        );

        // Error events never change the service state; they are logged a second time and dropped.
        if (event.getError()) {
            logger.log("event error: " + event.getName() +
                            ",message:" + event.getInfo() + "\n"
            );
            return;
        }

        if (!event.getError()) {
            try {
                // valueOf needs the event name to match an enum constant exactly. An event named
                // DISCONNECTED goes to the connection handler instead of the shared state. A name
                // with no matching constant throws IllegalArgumentException, which is caught and
                // logged below.
                OpenVPNState.ServiceState state
                        = OpenVPNState.ServiceState.valueOf(event.getName());

                if (state == OpenVPNState.ServiceState.DISCONNECTED) {
                    connectionHandler.onDisconnected();
                } else {
                    service.state.setState(state);
                }
            } catch (IllegalArgumentException e) {
                logger.log("Invalid state notification: " + event.getName());
            }
        }

    }

    /**
     * The callback method from OpenVpn library.
     * Represent a log message from openvpn process.
     *
     * @param logInfo the object which represent a log message from library
     */
    @Override
    public void log(ClientAPI_LogInfo logInfo) {
        logger.log(logInfo.getText());
    }


    /**
     * Notifies that there is a connection timeout.
     */
    @Override
    public boolean pause_on_connection_timeout() {
        logger.log("pause_on_connection_timeout");
        return true;
    }


    /**
     * Certificate requests are only logged; the request object is left unfilled.
     */
    @Override
    public void external_pki_cert_request(ClientAPI_ExternalPKICertRequest certreq) {
        logger.log("Warning:We don't use external pki!!!");
    }

    /**
     * Sign requests are likewise only logged and left unfilled.
     */
    @Override
    public void external_pki_sign_request(ClientAPI_ExternalPKISignRequest sigreq) {
        logger.log("Warning:We don't use external pki!!!");

    }

    /**
     * The steps run in a fixed order: profile, application, account, credentials, poller, connect.
     * Each early return happens before the poller thread starts, so there is never a thread left
     * to stop.
     */
    @Override
    public void run() {

        String profile = service.getProfile().toString();

        if (!loadConfig(profile)) {
            logger.log("Invalid configuration: " + profile);
            return;
        }

        S4Application app = (S4Application) service.getApplication();
        if (app == null) {
            logger.log("Application is null");
            return;
        }

        AccountCredentials account = accounts.getAccount();
        if (account == null) {
            logger.log("Account is not found");
            return;
        }

        provideCredentials(account.getUsername(), account.getPassword());

        // The interval is 5000 milliseconds, so byte counts are refreshed every five seconds.
        TrafficPoller trafficPoller = new TrafficPoller(5000L);
        Thread trafficPollerThread = new Thread(trafficPoller, "Polling");
        trafficPollerThread.start();

        logger.log("Connect to the network...");
        // connect() blocks for the whole session. The event, log and tun_builder callbacks arrive
        // while it runs.
        ClientAPI_Status status = connect();
        if (status.getError()) {
            logger.log("connect() error: " + status.getStatus() + "\n"
                            + "connect() message:" + status.getMessage() + "\n"
            );
        } else
            logger.log("Thread successfully finished.");

        // The flag is only seen after the current sleep ends. The join can therefore wait up to
        // five seconds, and the poller reads the stats once more before it exits.
        trafficPoller.requestStop();

        try {
            trafficPollerThread.join();
        } catch (InterruptedException e) {
            // An interrupted join is only printed, and run returns without waiting further.
            e.printStackTrace();
        }
    }

    @Override
    public boolean tun_builder_new() {
        logger.log("Create builder:");
        return true;
    }


    @Override
    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        if (!ipv6) {
            service.getRoutes().addAddress(new CidrAddress(address, prefix_length));
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
        logger.log("Route: " + address + "/" + prefix_length);
        // A route whose address is the literal text remote_host is refused by returning false.
        // Every other route is accepted.
        if (address.equals("remote_host")) {
            return false;
        }

        if (!ipv6) {
            service.getRoutes().addRoute(new CidrAddress(address, prefix_length));
        }
        return true;
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        logger.log("Remote address: " + address);
        if (ipv6) {
            // An IPv6 remote is reduced to the IPv4 address in its last four bytes. If parsing
            // fails, the empty string is stored.
            address = toIpv4Address(address);
        }

        service.getRoutes().setRemoteAddress(address);
        // MTU defaults to 1500 here. A later tun_builder_set_mtu call replaces it.
        service.getRoutes().setMtu(1500);
        return true;
    }


    @Override
    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        logger.log("DNS: " + address);
        if (!ipv6) {
            service.getRoutes().addDnsServer(address);
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String domain) {
        logger.log("Domain: " + domain);
        service.getRoutes().addSearchDomain(domain);
        return true;
    }

    @Override
    public boolean tun_builder_set_mtu(int mtu) {
        logger.log("MTU: " + mtu);
        service.getRoutes().setMtu(mtu);
        return true;
    }

    @Override
    public boolean tun_builder_set_session_name(String name) {
        logger.log("Session Name: " + name);
        return true;
    }

    /**
     * Gateway reroute advice is only logged and accepted; nothing is added to the route holder.
     */
    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        logger.log("Reroute gateway: " + ipv4 + " " + ipv6 + " " + flags);
        return true;
    }

    /**
     * Excluded routes are only logged; the route holder never receives them.
     */
    @Override
    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
        logger.log("Exclude route advice: " + address + "/" + prefix_length);
        return true;
    }

    @Override
    public int tun_builder_establish() {
        logger.log("Establish:");
        // -1 reports failure to the library, both here and when the service returns no descriptor.
        if (service == null) {
            return -1;
        }
        ParcelFileDescriptor pfd = service.establishTunnel();
        if (pfd == null) {
            return -1;
        }

        // detachFd gives ownership of the descriptor to the library, so the ParcelFileDescriptor
        // no longer closes it.
        return pfd.detachFd();
    }

    /**
     * Tell the client app to exclude a specific socket from tunneling.
     */
    @Override
    public boolean socket_protect(int socket) {
        logger.log("Protect socket: " + socket);
        // The service's protect result is passed back unchanged, so a false result reaches the
        // library.
        return service.protect(socket);
    }

    /**
     * Runs on its own thread beside the blocking connect(). It reads the library's transport
     * statistics through the enclosing instance.
     */
    public class TrafficPoller implements Runnable {

        /**
         * volatile lets the polling thread see a stop set by the thread that runs connect().
         */
        public volatile boolean stopRequested = false;
        public long intervalMillis;

        public TrafficPoller(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            logger.log("polling started");

            while (!stopRequested) {
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged, and the loop still reads the stats before
                    // checking the flag.
                    logger.log("Sleep exception: ", e);
                }

                ClientAPI_TransportStats transportStats = transport_stats();
                // Passes the library's in and out byte counts into the shared service state.
                service.state.updateByteCount(transportStats.getBytesIn(), transportStats.getBytesOut());
            }

            logger.log("polling finished");

        }
    }

}
