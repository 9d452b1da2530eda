/*
 * Runs one OpenVPN client session for an OpenVPNService on the thread that calls run. run checks
 * the service's profile, loads the stored account, hands its credentials to the native client, and
 * starts a polling thread. It then blocks in connect() for the whole session. During connect the
 * native client calls the tun_builder_* methods, which fill the service's tunnel config with IPv4
 * addresses, routes, DNS servers and MTU, and then establish the tunnel and return its descriptor.
 * event maps event names onto service states, and both threads share vpnService.
 */
package unnamed;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import me.seed4.app.S4Application;
import me.seed4.app.storage.Account;
import me.seed4.service.vpn.OpenVPNService;
import me.seed4.service.vpn.OpenVPNState;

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

public class OpenVpnConnection extends ClientAPI_OpenVPNClient implements Runnable
{
    static {
        // The native library is loaded in the static initializer, so it is present before any
        // instance calls an inherited client method.
        System.loadLibrary("ovpncli");
    }

    public OpenVPNService vpnService;

    public OpenVpnConnection( OpenVPNService vps )
    {
        vpnService = vps;
    }

    @Override
    public void run()
    {
        // An invalid profile, a null application or a missing account each make run return early,
        // before the poller starts or connect is called.
        String stringConfig = vpnService.getProfile().toString();
        if (!validateConfig(stringConfig)) {
            Logger.info("Invalid configuration: " + stringConfig);
            return;
        }
        Application application = (S4Application) vpnService.getApplication();
        if (application == null) {
            Logger.info("Application is null");
            return;
        }
        Account account = AccountStore.getAccount(application.getApplicationContext());
        if (account == null) {
            Logger.info("Account is not found");
            return;
        }

        // Credentials are supplied before connect(), which uses them. A failure here is only
        // logged, so connect still runs.
        provideCredentials(account.getIdentifier(), account.getSecret());
        // The poller starts before connect() because connect blocks until the session ends; at
        // 5000 ms the byte counts refresh every 5 seconds.
        PollingTask pollingTask = new PollingTask(5000); //5sec
        Thread pTask = new Thread(pollingTask, "Polling");
        pTask.start();

        Logger.info("Connect to the network...");
        ClientAPI_Status status = connect();
        if (status.getError()) {
            Logger.info("connect() error: " + status.getStatus() + "\n" +
                    "connect() message:" + status.getMessage() + "\n");
        } else {
            Logger.info("Thread successfully finished.");
        }

        // The poller checks its flag only after each sleep and stats read, so join can wait up to
        // one interval plus one more transport_stats call.
        pollingTask.stop();
        try {
            pTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean socket_protect(int socket) {
        Logger.info("Protect socket: " + socket);
        // VpnService.protect keeps this socket's traffic out of the tunnel, so the client's own
        // connection is not routed back through the VPN.
        return vpnService.protect(socket);
    }

    public final boolean validateConfig(final String stringConfig) {
        ClientAPI_Config clientAPIConfig = new ClientAPI_Config();
        clientAPIConfig.setContent(stringConfig);

        ClientAPI_EvalConfig configEval = eval_config(clientAPIConfig);
        if (configEval.getError()) {
            Logger.info("Config file error: " + configEval.getMessage());
            return false;
        }

        clientAPIConfig.setContent(stringConfig);
        return true;
    }

    public final void provideCredentials(String username, String password) {
        ClientAPI_ProvideCreds creds = new ClientAPI_ProvideCreds();
        creds.setCachePassword(true);
        {
            creds.setUsername(username);
            creds.setPassword(password);
        }

        ClientAPI_Status creds_status = provide_creds(creds);
        if (creds_status.getError()) {
            Logger.info("Credentials Error: "
                    + creds_status.getMessage());
        }
    }

    @Override
    public void event(ClientAPI_Event eventType) {
        if (eventType.getError()) {
            Logger.info("event error: " + eventType.getName() + "," + "message:" + eventType.getInfo() + "\n");
        } else if (!eventType.getError()) {
            try {
                // valueOf needs the event name to match a ServiceState constant exactly. An
                // unknown name throws IllegalArgumentException, which is logged and leaves the
                // state unchanged.
                OpenVPNState.ServiceState state = OpenVPNState.ServiceState.valueOf(eventType.getName());
                vpnService.getState().setState(state);
            } catch (IllegalArgumentException e) {
                Logger.info("Invalid state notification: " + eventType.getName());
            }
        }
    }

    @Override
    public void external_pki_cert_request(ClientAPI_ExternalPKICertRequest requestType) {
        // No certificate is supplied; the request is only logged.
        Logger.info("Warning:We don't use external pki!!!");
    }

    @Override
    public void external_pki_sign_request(ClientAPI_ExternalPKISignRequest requestType) {
        Logger.info("Warning:We don't use external pki!!!");
    }

    @Override
    public void log(ClientAPI_LogInfo logInfo) {
        Logger.info(logInfo.getText());
    }

    @Override
    public boolean pause_on_connection_timeout() {
        Logger.info("pause_on_connection_timeout");
        return true;
    }

    @Override
    public boolean tun_builder_new() {
        Logger.info("Create builder:");
        return true;
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        Logger.info("Remote address: " + address);

        String ipv4address;
        // An IPv6 remote is cut to its last four bytes by toIpv4Address. If it cannot be resolved,
        // an empty string is stored.
        if (ipv6) {
            ipv4address = toIpv4Address(address);
        } else {
            ipv4address = address;
        }
        vpnService.getTunnelConfig().setRemoteAddress(ipv4address);
        // The MTU is reset to 1500 with each remote address; a later tun_builder_set_mtu call
        // overwrites it.
        vpnService.getTunnelConfig().setMtu(1500);
        return true;
    }

    @Override
    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        //when ipv6 then skip
        if (!ipv6) {
            // The gateway and net30 arguments are ignored; only the address and prefix are kept.
            vpnService.getTunnelConfig().addAddress(new RouteEntry(address, prefix_length));
        }
        return true;
    }

    @Override
    public boolean tun_builder_set_session_name(String name) {
        Logger.info("Session Name: " + name);
        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
        Logger.info("Route: " + address + "/" + prefix_length);

        // Only the literal "remote_host" address is refused with false. IPv6 routes still return
        // true even though they are not recorded.
        if (address.equals("remote_host")) {
            return false;
        }

        if (!ipv6) {
            vpnService.getTunnelConfig().addRoute(new RouteEntry(address, prefix_length));
        }

        return true;
    }

    @Override
    public boolean tun_builder_add_dns_server(String dnsAddress, boolean ipv6) {
        Logger.info("DNS: " + dnsAddress);

        //when ipv6 then skip
        if (!ipv6) {
            vpnService.getTunnelConfig().addDnsServer(dnsAddress);
        }

        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String domain) {
        Logger.info("Domain: " + domain);
        vpnService.getTunnelConfig().addSearchDomain(domain);
        return true;
    }

    @Override
    public boolean tun_builder_set_mtu(int mtu) {
        Logger.info("MTU: " + mtu);
        vpnService.getTunnelConfig().setMtu(mtu);
        return true;
    }

    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        // The reroute request is accepted but changes nothing in the tunnel config.
        Logger.info("Reroute gateway: " + ipv4 + " " + ipv6 + " " + flags);
        return true;
    }

    @Override
    public int tun_builder_establish() {
        Logger.info("Establish:");

        // -1 is returned when there is no service or establishTunnel returns null.
        int fd = -1;
        OpenVPNService service = vpnService;
        if (service != null) {
            ParcelFileDescriptor parcelf = service.establishTunnel();
            if (parcelf != null) {
                // detachFd gives ownership of the descriptor to the native client, so the
                // ParcelFileDescriptor will not close it.
                fd = parcelf.detachFd();
            }
        }
        return fd;
    }

    @Override
    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
        // Excluded routes are logged only and never reach the tunnel config.
        Logger.info("Exclude route advice: " + address + "/" + prefix_length);
        return true;
    }

    // Takes the last four bytes of the IPv6 address as an IPv4 address
    public final String toIpv4Address(String ipv6address) {
        try {
            Inet6Address inetAddress = (Inet6Address) InetAddress.getByName(ipv6address);
            byte[] v6Addr = inetAddress.getAddress();
            byte[] v4Addr = new byte[4];

            // This copies bytes 12 to 15 of the 16-byte IPv6 array into positions 0 to 3.
            for (int i = 0; i < 4; i++) {
                v4Addr[i] = v6Addr[v6Addr.length - 4 + i];
            }

            return ( ((Inet4Address) InetAddress.getByAddress(v4Addr)).getHostAddress() );
        } catch (UnknownHostException e) {
            return "";
        }
    }

    /**
     * An inner class, so transport_stats and vpnService come from the enclosing connection.
     */
    public class PollingTask implements Runnable {

        /**
         * volatile makes the flag set by stop() on the run thread visible to the polling thread.
         */
        public volatile boolean stopRequested;
        public long pollIntervalMs;

        public PollingTask(long pollIntervalMs) {
            this.pollIntervalMs = pollIntervalMs;
            this.stopRequested = false;
        }

        public void stop() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            Logger.info("polling started");
            while (!stopRequested) {
                try {
                    // An interrupt is only logged and the loop still reads stats. Exit depends
                    // only on stopRequested, so a stop during sleep still allows one last
                    // byte-count update.
                    Thread.sleep(pollIntervalMs);
                } catch (InterruptedException e) {
                    Logger.error("Sleep exception: ", e);
                }

                ClientAPI_TransportStats transportStats = transport_stats();
                vpnService.getState()
                        .updateByteCount(transportStats.getBytesIn(), transportStats.getBytesOut());

            }
            Logger.info("polling finished");
        }
    }

}
