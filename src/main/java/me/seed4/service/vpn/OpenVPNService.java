/*
 * Runs a VPN session as an Android service. onStartCommand checks the account, the selected
 * server, the resolved IP and the template, then builds a profile. Under configLock it then starts
 * one native client process on its own thread. establishTunnel turns vpnConfig into a tun
 * interface through VpnService.Builder and returns null on any fatal setup error. stopProcess is
 * reached from stopService, onDestroy and onRevoke. It stops and joins that thread, frees native
 * state and clears started under the same lock. LocalBinder hands out the service and maps one
 * transaction code to revoke.
 */
package me.seed4.service.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.OsConstants;
import android.text.TextUtils;

import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import me.seed4.app.S4Application;

import net.openvpn.openvpn.ClientAPI_OpenVPNClient;
import net.openvpn.openvpn.Seed4API_InterfaceVector;
import net.openvpn.openvpn.Seed4API_Network;
import net.openvpn.openvpn.Seed4API_NetworkInterface;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.BaseVpnService;
import unnamed.Logger;
import unnamed.NetworkAddress;
import unnamed.ServerResolver;
import unnamed.ServerSetting;
import unnamed.ServerTemplate;
import unnamed.ShadowModeSetting;
import unnamed.VpnConfig;

public class OpenVPNService extends BaseVpnService {
    public AccountManager accountManager;
    public Logger logger;
    public ServerResolver serverResolver;
    public ShadowModeSetting notifier;

    public OpenVPNProcess process;
    public OpenVPNState state;
    /**
     * Guards started, process and processThread, so a start and a stop never interleave.
     */
    public Lock configLock = new ReentrantLock();
    public Thread processThread = null;
    public VpnConfig vpnConfig = new VpnConfig();
    public final IBinder binder = new LocalBinder();
    public OpenVPNProfile profile = null;

    /**
     * True only between a successful start and the next stopProcess. It is read and written only
     * while configLock is held.
     */
    public boolean started = false;

    public VpnConfig getVpnConfig() {
        return this.vpnConfig;
    }

    public OpenVPNProfile getProfile() {
        return profile;
    }

    public OpenVPNState getState() {
        return state;
    }

    public ParcelFileDescriptor establishTunnel() {
        VpnService.Builder builder = new VpnService.Builder();
        // The IPv4 family is set before the config checks. On an early return the builder is
        // simply dropped.
        allowIpv4(builder);
        if (vpnConfig == null) {
            return null;
        }
        if (vpnConfig.getIpv4() == null) {
            logger.log("No ip configuration");
            return null;
        }
        // This must run after the IPv4 null check, because loadLocalNetworks compares each
        // interface with getIpv4().getAddress(). The routes it collects are logged below but not
        // added to the builder in this method.
        loadLocalNetworks();
        try {
            builder.addAddress(vpnConfig.getIpv4().getAddress(), vpnConfig.getIpv4().getPrefixLength());
        } catch (IllegalArgumentException iae) {
            logger.logError("IPv4 ip is invalid", iae);
            return null;
        }

        // Each DNS server is added separately, so an invalid entry is logged and skipped without
        // losing the others.
        for (String dns : (Vector<String>) vpnConfig.getDnsServers()) {
            try {
                builder.addDnsServer(dns);
            } catch (IllegalArgumentException e) {
                logger.logError("DNS error", e);
            }
        }

        String release = Build.VERSION.RELEASE;
        //noinspection AndroidLintNewApi
        builder.setMtu(vpnConfig.getMtu());

        try {
            // A prefix length of 0 matches every IPv4 address, so all IPv4 traffic goes into the
            // tunnel.
            builder.addRoute("0.0.0.0", 0);
        } catch (IllegalArgumentException e) {
            logger.logError("Route rejected 0.0.0.0", e);
        }

        try {
            // Adds a route for the assigned subnet, using the network address and prefix length of
            // the tunnel's IPv4 config.
            builder.addRoute(vpnConfig.getIpv4().getNetworkAddress(), vpnConfig.getIpv4().getPrefixLength());
        } catch (IllegalArgumentException e) {
            logger.logError("Route rejected " +
                    vpnConfig.getIpv4().toString(), e);
        }

        if (vpnConfig.getDomain() != null) {
            builder.addSearchDomain(vpnConfig.getDomain());
        }

        if (vpnConfig.getIpv4() != null) {
            logger.log("Local IPv4: " + vpnConfig.getIpv4().getAddress());
            logger.log("Prefix Length: " + vpnConfig.getIpv4().getPrefixLength());
        }

        // Needs profile to have been set by onStartCommand. The session label is the profile's
        // server name, which onStartCommand fills with the resolved server IP.
        builder.setSession(profile.getServerName());
        logger.log("MTU: " + vpnConfig.getMtu());
        logger.log("DNS: " + TextUtils.join(", ", vpnConfig.getDnsServers()));
        logger.log("Domain: " + vpnConfig.getDomain());
        logger.log("Include routes: " + TextUtils.join(", ", vpnConfig.getIncludedRoutes()));
        logger.log("Server Name: " + profile.getServerName());
        ParcelFileDescriptor tunnel = null;
        try {
            // Any exception from establish is logged and turned into null, the same failure signal
            // as the earlier checks.
            tunnel = builder.establish();
        } catch (Exception e) {
            logger.logError("Could not establish tunnel: ", e);
            return null;
        }
        return tunnel;
    }

    public long getStateValue() {
        return state.getValue();
    }

    /**
     * The native process is stopped before stopSelf, so the thread is joined before the service
     * goes away.
     */
    public void stopService() {
        logger.log("stop");
        stopProcess();
        logger.log("stop service");
        stopSelf();
        logger.log("stop finished");
    }

    /**
     * Safe to call more than once: when nothing is running it just unlocks and returns. Teardown
     * order is stop to signal, join to wait for the thread, delete to free the native object, then
     * uninit_process. An interrupted join is only logged, and teardown goes on.
     */
    public final void stopProcess() {
        logger.log("stopManagementThread");
        configLock.lock();
        // There is no try/finally, so every exit path must unlock the lock itself.
        if (!started) {
            configLock.unlock();
            return;
        }
        logger.log("stopManagementThread OPENVPN stopping...");
        process.stop();
        logger.log("stopManagementThread OPENVPN waiting...");
        try {
            processThread.join();
            logger.log("stopManagementThread The thread was stopped");
        } catch (InterruptedException ie) {
            logger.logError("stopManagementThread Could not stop previous thread", ie);
        }
        process.delete();
        // Matches the init_process call in onStartCommand.
        ClientAPI_OpenVPNClient.uninit_process();
        process = null;
        processThread = null;
        started = false;
        configLock.unlock();
        logger.log("stopManagementThread done");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        logger.log("onDestroy");
        stopProcess();
        logger.log("onDestroy done");
    }

    @Override
    public void onRevoke() {
        logger.log("onRevoke");
        stopProcess();
        stopSelf();
        logger.log("onRevoke done");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.log("start");
        S4Application application = (S4Application) getApplication();
        if (application == null) {
            return START_NOT_STICKY;
        }
        Account account = accountManager.getCurrentAccount();
        if (account == null) {
            logger.log("No account");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ServerSetting serverSetting = accountManager.getServerSetting(account);
        String selectedServer = serverSetting.getSelectedServer();
        if (selectedServer == null) {
            logger.log("No server selected");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String serverIp = serverResolver.resolveServerIp(selectedServer);
        // An empty string means the name did not resolve. A null result would throw here.
        if (serverIp.isEmpty()) {
            logger.log("No server ip found for name " + selectedServer);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        int mssFix = (int) serverSetting.getMssFix();
        int tcpKeepAlive = (int) serverSetting.getTcpKeepAlive();
        int udpKeepAlive = (int) serverSetting.getUdpKeepAlive();
        int tcpTimeOut = (int) serverSetting.getTcpTimeout();
        String serverConnections = serverResolver.buildServerConnections(selectedServer, mssFix, tcpKeepAlive, udpKeepAlive, tcpTimeOut);
        ServerTemplate template = ServerTemplate.load(getApplicationContext());
        if (template == null) {
            logger.log("No server template");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The profile is replaced before the started check. So a second start while a session is
        // running still overwrites the profile that establishTunnel reads, even though no new
        // process starts.
        profile = new OpenVPNProfile(serverIp, serverConnections, template);
        configLock.lock();
        if (started) {
            logger.log("Service already started");
            configLock.unlock();
            return START_NOT_STICKY;
        }
        // Native process init has to come before the client process object is created.
        ClientAPI_OpenVPNClient.init_process();
        process = new OpenVPNProcess(this, accountManager, logger);
        processThread = new Thread(process, "OpenVPNProcessThread");
        processThread.start();
        // Set only after the thread has started, while still holding the lock.
        started = true;
        configLock.unlock();
        logger.log("start successful");
        return START_STICKY;
    }

    public final void loadLocalNetworks() {
        vpnConfig.getIncludedRoutes().clear();
        Seed4API_Network network = new Seed4API_Network();
        Seed4API_InterfaceVector interfaces = network.get_local_networks();
        for (int i = 0; i < interfaces.size(); i++) {
            Seed4API_NetworkInterface iface = interfaces.get(i);
            logger.log("Interface: Name: " + iface.getName() +
                    " Address: " + iface.getAddress() + " Mask: " + iface.getMask());
            // Skip loopback, tunnel and mobile data interfaces
            if (iface.getName().equals("lo") ||
                    iface.getName().startsWith("tun") ||
                    iface.getName().startsWith("rmnet")) {
                continue;
            }
            // Interfaces with no address or no mask cannot form a route, so they are skipped.
            if (iface.getAddress().isEmpty() ||
                    iface.getMask().isEmpty()) {
                continue;
            }
            // Skips the interface whose address equals the tunnel's own IPv4 address. This needs
            // getIpv4() to be non-null.
            if (iface.getAddress().equals(vpnConfig.getIpv4().getAddress())) {
                continue;
            }
            vpnConfig.addIncludedRoute(new NetworkAddress(iface.getAddress(), iface.getMask()));
        }
    }

    public final void allowIpv4(VpnService.Builder builder) {
        builder.allowFamily(OsConstants.AF_INET);
    }

    /**
     * A local binder that gives bound clients direct access to this service instance and a way to
     * trigger revocation.
     */
    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }

        public final void revoke() {
            OpenVPNService.this.onRevoke();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 0x00ffffff equals IBinder.LAST_CALL_TRANSACTION. That code triggers onRevoke and
            // reports the call as handled, while every other code goes to Binder's default
            // handling.
            final int LAST_CALL_TRANSACTION = 0x00ffffff;
            if (code == LAST_CALL_TRANSACTION) {
                revoke();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

}
