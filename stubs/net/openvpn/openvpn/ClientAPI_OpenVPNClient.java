// Stand-in for the VPN engine's client (the OpenVPN 3 core's SWIG class in the native ovpncli
// library, not in the repo): pure Java, only the members the app calls. It sends no traffic and
// contacts no address. connect() plays a session through the callbacks a subclass overrides: events
// CONNECTING, WAIT, ASSIGN_IP, the tun builder calls up to tun_builder_establish, CONNECTED; then it
// waits for stop() and ends with DISCONNECTED.
package net.openvpn.openvpn;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays one fixed session through the overridable callbacks instead of running the native core,
 * and eval_config only checks for a remote line, where the real engine parses the whole profile.
 */
public class ClientAPI_OpenVPNClient {
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)");

    private String content = "";
    private String username = "";
    private boolean stopped = false;

    public static void init_process() { }

    public static void uninit_process() { }

    public ClientAPI_EvalConfig eval_config(ClientAPI_Config config) {
        content = config.getContent();
        if (!REMOTE.matcher(content).find()) {
            return new ClientAPI_EvalConfig(true, "option_error: remote option not specified");
        }
        return new ClientAPI_EvalConfig(false, "");
    }

    /**
     * Keeps only the username and ignores the password, while the real engine takes both to
     * authenticate.
     */
    public ClientAPI_Status provide_creds(ClientAPI_ProvideCreds creds) {
        username = creds.username;
        return new ClientAPI_Status(false, "", "");
    }

    /** Blocks for the whole session, until stop(). */
    public ClientAPI_Status connect() {
        Matcher remote = REMOTE.matcher(content);
        if (!remote.find()) {
            return new ClientAPI_Status(true, "NO_REMOTE", "no profile evaluated");
        }
        String host = remote.group(1);
        log(new ClientAPI_LogInfo("engine stand-in: session with " + host + " for " + username + "; no traffic is sent"));
        event(new ClientAPI_Event("CONNECTING", host, false));
        event(new ClientAPI_Event("WAIT", "", false));
        event(new ClientAPI_Event("ASSIGN_IP", "", false));
        boolean built = tun_builder_new()
                && tun_builder_set_remote_address(host, false)
                && tun_builder_add_address("10.8.0.2", 24, "10.8.0.1", false, false)
                && tun_builder_reroute_gw(true, false, 0)
                && tun_builder_add_route("0.0.0.0", 0, -1, false)
                && tun_builder_add_dns_server("10.8.0.1", false)
                && tun_builder_set_mtu(1500)
                && tun_builder_set_session_name(host);
        int fd = built ? tun_builder_establish() : -1;
        if (fd < 0) {
            event(new ClientAPI_Event("TUN_SETUP_FAILED", "tun_builder_establish failed", true));
            event(new ClientAPI_Event("DISCONNECTED", "", false));
            return new ClientAPI_Status(true, "TUN_SETUP_FAILED", "tun setup failed");
        }
        event(new ClientAPI_Event("CONNECTED", username + "@" + host + " 10.8.0.2", false));
        synchronized (this) {
            while (!stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // The engine owns the descriptor it was given.
        try {
            ParcelFileDescriptor.adoptFd(fd).close();
        } catch (IOException e) {
            log(new ClientAPI_LogInfo("engine stand-in: tun close failed: " + e));
        }
        event(new ClientAPI_Event("DISCONNECTED", "", false));
        return new ClientAPI_Status(false, "", "");
    }

    /**
     * Always reports zero bytes in and out, unlike the real client, which counts the session's
     * traffic.
     */
    public ClientAPI_TransportStats transport_stats() {
        return new ClientAPI_TransportStats(0, 0);
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    public void delete() { }

    public boolean tun_builder_new() { return false; }

    public boolean tun_builder_set_remote_address(String address, boolean ipv6) { return false; }

    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) { return false; }

    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) { return false; }

    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) { return false; }

    public boolean tun_builder_add_dns_server(String address, boolean ipv6) { return false; }

    public boolean tun_builder_add_search_domain(String domain) { return false; }

    public boolean tun_builder_set_mtu(int mtu) { return false; }

    public boolean tun_builder_set_session_name(String name) { return false; }

    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) { return false; }

    public int tun_builder_establish() { return -1; }

    public boolean socket_protect(int socket) { return false; }

    public void event(ClientAPI_Event event) { }

    public void log(ClientAPI_LogInfo log) { }

    public void external_pki_cert_request(ClientAPI_ExternalPKICertRequest certRequest) { }

    public void external_pki_sign_request(ClientAPI_ExternalPKISignRequest signRequest) { }

    public boolean pause_on_connection_timeout() { return false; }
}
