/*
 * Runs one OpenVPN client session through the native OpenVPN ClientAPI and copies what the core
 * reports into the service. run() evaluates the profile text, loads the active account's
 * credentials, starts a polling thread and then calls connect(). While connect() runs, the core
 * calls the tun_builder_* methods, which fill the service's OpenVPNConfig, and
 * tun_builder_establish, which asks the service to open the tunnel and hands the descriptor to the
 * core. Events become OpenVPNState changes, and the polling thread copies transfer statistics into
 * the same state until connect() returns.
 */
package me.seed4.service.vpn;

import android.os.ParcelFileDescriptor;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import me.seed4.app.S4Application;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.notification.DisconnectNotifier;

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

public class OpenVPNThread extends ClientAPI_OpenVPNClient implements Runnable {

    static {
        // Loads the native client library when the class is first initialised; every ClientAPI
        // call depends on it.
        System.loadLibrary("ovpncli");
    }

    private final OpenVpnService mService;
    private final AccountManager mAccountManager;
    private final Seed4MeLog mLog;
    private final DisconnectNotifier mDisconnectNotifier;

    public OpenVPNThread(OpenVpnService service,
                         AccountManager accountManager,
                         Seed4MeLog log,
                         DisconnectNotifier disconnectNotifier) {
        mService = service;
        mAccountManager = accountManager;
        mLog = log;
        mDisconnectNotifier = disconnectNotifier;
    }

    /**
     * Each early return leaves without connecting or starting polling: a profile the core rejects,
     * no application object, or no active account.
     */
    public void run() {

        String configuration = mService.getProfile().toString();

        if (!setConfiguration(configuration)) {
            mLog.d("Invalid configuration: " + configuration);
            return;
        }

        S4Application application = (S4Application) mService.getApplication();

        if (application == null) {
            mLog.d("Application is null");
            return;
        }

        Account account = mAccountManager.loadActiveAccount();

        if (account == null) {
            mLog.d("Account is not found");
            return;
        }

        // A credentials error is only logged; connect() still runs.
        setUserPassword(account.getName(), account.getPassword());

        // Polls every 5000 ms. Polling is started before connect() because connect() does not
        // return until the session ends. stop() and join() afterwards ensure that no poll reads
        // statistics once run() has finished.
        Polling polling = new Polling(5000);
        Thread pollingThread = new Thread(polling, "Polling");
        pollingThread.start();

        mLog.d("Connect to the network...");

        final ClientAPI_Status connectionStatus = connect();

        if (connectionStatus.getError()) {
            mLog.d("connect() error: " + connectionStatus.getStatus() +
                    "\nconnect() message:" + connectionStatus.getMessage() + "\n");
        } else {
            mLog.d("Thread successfully finished.");
        }

        polling.stop();
        try {
            // If this wait is interrupted, the stack trace is printed and run() returns without
            // waiting any longer.
            pollingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        mLog.d("Remote address: " + address);
        if (ipv6) {
            address = ipv6toipv4(address);
        }
        mService.getConfig().setRemoteIp(address);
        mService.getConfig().setMtu(1500);
        return true;
    }

    @Override
    public boolean tun_builder_set_mtu(final int mtu) {
        mLog.d("MTU: " + mtu);
        mService.getConfig().setMtu(mtu);
        return true;
    }

    @Override
    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        mLog.d("DNS: " + address);
        if (!ipv6) {
            mService.getConfig().addDNS(address);
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
        mLog.d("Route: " + address + "/" + prefix_length);
        if (address.equals("remote_host")) {
            return false;
        }
        if (!ipv6) {
            mService.getConfig().addRoute(new Network(address, prefix_length));
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String domain) {
        mLog.d("Domain: " + domain);
        mService.getConfig().setDomain(domain);
        return true;
    }

    @Override
    public int tun_builder_establish() {
        mLog.d("Establish:");
        if (mService == null) return -1;
        // Create the tunnel
        ParcelFileDescriptor mInterface = mService.openTunnel();
        if (mInterface == null) return -1;
        return mInterface.detachFd();
    }

    @Override
    public boolean tun_builder_set_session_name(String name) {
        mLog.d("Session Name: " + name);
        return true;
    }


    @Override
    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        if (!ipv6)
            mService.getConfig().setLocalIp(new Network(address, prefix_length));
        return true;
    }

    @Override
    public boolean tun_builder_new() {
        mLog.d("Create builder:");
        return true;
    }

    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        mLog.d("Reroute gateway: " + ipv4 + " " + ipv6 + " " + flags);
        return true;
    }

    @Override
    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
        mLog.d("Exclude route advice: " + address + "/" + prefix_length);
        return true;
    }


    @Override
    public void external_pki_cert_request(ClientAPI_ExternalPKICertRequest certRequest) {
        mLog.d("Warning:We don't use external pki!!!");
    }

    @Override
    public void external_pki_sign_request(ClientAPI_ExternalPKISignRequest signRequest) {
        mLog.d("Warning:We don't use external pki!!!");
    }

    @Override
    public boolean socket_protect(int socket) {
        mLog.d("Protect socket: " + socket);
        return mService.protect(socket);
    }


    @Override
    public void log(ClientAPI_LogInfo log) {
        mLog.d(log.getText());
    }

    @Override
    public void event(ClientAPI_Event event) {
        mLog.d("Received from openVPN event: " + event.getName() + ",message:" + event.getInfo() + "\n");

        if(event.getError()){
            mLog.d("event error: " + event.getName() + ",message:" + event.getInfo() + "\n");
            return;
        }

        if (!event.getError()) {
            OpenVPNState.ServiceState newState;
            try {
                newState = OpenVPNState.ServiceState.valueOf(event.getName());
            } catch (IllegalArgumentException ex) {
                mLog.d("Invalid state notification: " + event.getName());
                return;
            }

            if (newState == OpenVPNState.ServiceState.DISCONNECTED) {
                mDisconnectNotifier.setVpnFinished();
            } else {
                mService.state.setState(newState);
            }
        }
    }

    @Override
    public boolean pause_on_connection_timeout() {
        mLog.d("pause_on_connection_timeout");
        return true;
    }


    /**
     * Passes the account credentials with password caching on; a failure is only logged and does
     * not stop run().
     */
    private void setUserPassword(String login, String password) {
        ClientAPI_ProvideCreds creds = new ClientAPI_ProvideCreds();
        creds.setCachePassword(true);
        creds.setUsername(login);
        creds.setPassword(password);

        ClientAPI_Status status = provide_creds(creds);

        if (status.getError()) {
            mLog.d("Credentials Error: " + status.getMessage());
        }

    }

    /**
     * eval_config checks the profile text. An error is logged, and the false result makes run()
     * stop before connecting.
     */
    private boolean setConfiguration(String configuration) {
        ClientAPI_Config config = new ClientAPI_Config();

        config.setContent(configuration);

        ClientAPI_EvalConfig evalConfig = eval_config(config);

        if (evalConfig.getError()) {
            mLog.d("Config file error: " + evalConfig.getMessage());
            return false;
        }

        config.setContent(configuration);

        return true;
    }

    String ipv6toipv4(String address) {
        try {
            Inet6Address inet6Address = (Inet6Address) InetAddress.getByName(address);
            byte[] ipv4Bytes = new byte[4];
            for(int i=0; i<4; i++) {
                ipv4Bytes[i] = inet6Address.getAddress()[inet6Address.getAddress().length-4+i];
            }
            return ((Inet4Address)Inet4Address.getByAddress(ipv4Bytes)).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }


    /**
     * Reads transport_stats() every mTime milliseconds and writes bytes in and out to
     * OpenVPNState, whose setter ignores unchanged values.
     */
    private class Polling implements Runnable {
        /**
         * volatile because stop() is called from the session thread while run() reads the flag on
         * the polling thread.
         */
        private volatile boolean mStopped = false;
        private long mTime;

        public Polling(long time) {
            mTime = time;
        }

        @Override
        public void run() {
            mLog.d("polling started");

            ClientAPI_TransportStats tp;

            // Sleeps before reading, so the first sample comes one period after start. After
            // stop(), at most one more sleep and read happen before the loop exits.
            while (!mStopped) {
                try {
                    Thread.sleep(mTime);
                } catch (InterruptedException e) {
                    mLog.d("Sleep exception: ", e);
                }

                tp = transport_stats();
                mService.state.setByteCount(tp.getBytesIn(), tp.getBytesOut());
            }

            mLog.d("polling finished");
        }

        public void stop() {
            mStopped = true;
        }
    }


}
