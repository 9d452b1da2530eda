/*
 * Starts and stops one OpenVPN engine session. onStartCommand gathers what the session needs (the
 * active account, its selected server, that server's address, its connection blocks rewritten by
 * ConnectionsFormatter, and the profile template) and ends the start request as soon as any piece
 * is missing. Under configLock it then makes a fresh profile and config, calls init_process and
 * runs OpenVPNThread on its own thread. The thread is given the service itself, which exposes
 * getConfig, getProfile, getState and openTunnel. Every stop path (stopVpn, onDestroy, onRevoke
 * and the binder's revoke) goes through stopProcess, which undoes those steps in reverse.
 */
package me.seed4.service.vpn;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.OsConstants;
import android.text.TextUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.notification.DisconnectNotifier;

import net.openvpn.openvpn.ClientAPI_OpenVPNClient;

/**
 * The VpnService that runs the OpenVPN engine (OpenVPNThread) on its own thread for the profile of
 * the active account's server and builds the tun interface from the settings the engine reports
 * into OpenVPNConfig. Started and bound by the notification Service.
 */
@AndroidEntryPoint
public class OpenVpnService extends Hilt_OpenVpnService {
    @Inject AccountManager accountManager;
    @Inject ConnectionsFormatter connectionsToTransportFormatter;
    @Inject DisconnectNotifier disconnectNotifier;
    @Inject Seed4MeLog log;
    @Inject NetworkSettingsInteractor networkSettingsInteractor;
    @Inject OpenVpnProfileTemplate openVpnProfileTemplate;
    @Inject ProxyListManager proxyListManager;
    @Inject OpenVPNState state;

    /**
     * The running engine; set only while started is true and cleared to null by stopProcess.
     */
    OpenVPNThread process;
    /**
     * Guards started, process, processThread, profile and config while a session is created or
     * torn down, so a start and a stop never interleave.
     */
    Lock configLock = new ReentrantLock();
    Thread processThread = null;
    /**
     * Replaced at each start so settings from an earlier session cannot carry over; the initial
     * empty instance means getConfig never returns null, even before the first start.
     */
    OpenVPNConfig config = new OpenVPNConfig();
    final IBinder binder = new LocalBinder();
    /**
     * Null until the first successful start; openTunnel reads the server name from it, so a tunnel
     * can only be opened after a start.
     */
    OpenVPNProfile profile = null;

    boolean started = false;

    public OpenVPNConfig getConfig() {
        return config;
    }

    public OpenVPNProfile getProfile() {
        return profile;
    }

    public OpenVPNState getState() {
        return state;
    }

    /**
     * Returns null when the engine has reported no local address, when that address is rejected,
     * or when establish fails. A bad DNS server or route is only logged and skipped, so the tunnel
     * can still come up without it.
     */
    public ParcelFileDescriptor openTunnel() {
        Builder builder = new Builder();
        builder.allowFamily(OsConstants.AF_INET);
        Network localIp = config.getLocalIp();
        if (localIp == null) {
            log.d("No ip configuration");
            return null;
        }
        // The engine reports numeric addresses, so InetAddress.getByName resolves nothing.
        try {
            builder.addAddress(InetAddress.getByName(localIp.getIp()), localIp.getNumericMask());
        } catch (IllegalArgumentException | UnknownHostException iae) {
            log.e(iae, "IPv4 ip is invalid");
            return null;
        }

        for (String dns : config.getDns()) {
            try {
                builder.addDnsServer(InetAddress.getByName(dns));
            } catch (IllegalArgumentException | UnknownHostException e) {
                log.e(e, "DNS error");
            }
        }

        builder.setMtu(config.getMtu());

        for (Network route : config.getRoutes()) {
            try {
                builder.addRoute(InetAddress.getByName(route.getMaskedIp()), route.getNumericMask());
            } catch (IllegalArgumentException | UnknownHostException e) {
                log.e(e, "Route rejected " + route);
            }
        }

        // The local address's own network is routed as well; addRoute is given the masked network
        // address rather than the host address.
        try {
            builder.addRoute(InetAddress.getByName(localIp.getMaskedIp()), localIp.getNumericMask());
        } catch (IllegalArgumentException | UnknownHostException e) {
            log.e(e, "Route rejected " + localIp);
        }

        if (config.getDomain() != null) {
            builder.addSearchDomain(config.getDomain());
        }

        // The session name is what the system shows for this VPN in its own dialogs and
        // notifications.
        builder.setSession(profile.getServerName());
        log.d("Local IPv4: " + localIp);
        log.d("MTU: " + config.getMtu());
        log.d("DNS: " + TextUtils.join(", ", config.getDns()));
        log.d("Domain: " + config.getDomain());
        log.d("Routes: " + TextUtils.join(", ", config.getRoutes()));
        log.d("Server Name: " + profile.getServerName());
        try {
            // establish gives null when the app has not been prepared for VPN use; any exception
            // it throws is turned into a null result here too.
            return builder.establish();
        } catch (Exception e) {
            log.e(e, "Could not establish tunnel: ");
            return null;
        }
    }

    /**
     * The engine is stopped before stopSelf, so its thread has ended before the service is torn
     * down.
     */
    public void stopVpn() {
        log.d("stop");
        stopProcess();
        log.d("stop service");
        stopSelf();
        log.d("stop finished");
    }

    public final void stopProcess() {
        log.d("stopManagementThread");
        configLock.lock();
        // The started flag, read under configLock, makes a repeated stop (from onDestroy, onRevoke
        // or stopVpn) a no-op.
        if (!started) {
            configLock.unlock();
            return;
        }
        log.d("stopManagementThread OPENVPN stopping...");
        // Order matters. Signal the process, wait for its thread to leave run(), and only then
        // delete the engine object and undo init_process. Otherwise the native state could be
        // freed while still in use. The lock stays held during the join, so a concurrent start
        // waits.
        process.stop();
        log.d("stopManagementThread OPENVPN waiting...");
        try {
            processThread.join();
            log.d("stopManagementThread The thread was stopped");
        } catch (InterruptedException ie) {
            log.e(ie, "stopManagementThread Could not stop previous thread");
        }
        process.delete();
        ClientAPI_OpenVPNClient.uninit_process();
        // Clearing these fields and resetting started lets a later onStartCommand build a new
        // session from scratch.
        process = null;
        processThread = null;
        started = false;
        configLock.unlock();
        log.d("stopManagementThread done");
    }

    /**
     * Every bind, the system's VPN bind included, gets the same LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        log.d("onDestroy");
        stopProcess();
        log.d("onDestroy done");
    }

    /**
     * Called by the system when the VPN permission is withdrawn; the engine is stopped first, then
     * the service.
     */
    @Override
    public void onRevoke() {
        log.d("onRevoke");
        stopProcess();
        stopSelf();
        log.d("onRevoke done");
    }

    /**
     * Each early exit calls stopSelf with this startId, so only this start request ends; a newer
     * request still keeps the service alive.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.d("start");
        Account account = accountManager.loadActiveAccount();
        if (account == null) {
            log.d("No account");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        AccountStorage storage = accountManager.getAccountStorage(account);
        String selectedServer = storage.loadServer();
        if (selectedServer == null) {
            log.d("No server selected");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The proxy list gives an empty string, not null, when the name has no address.
        String serverIp = proxyListManager.selectIp(selectedServer);
        if (serverIp.isEmpty()) {
            log.d("No server ip found for name " + selectedServer);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The multi-connect settings are stored as longs and narrowed to int here before the
        // server's connection list is built.
        String serverConnections = connectionsToTransportFormatter.format(proxyListManager.getDirectConnections(selectedServer,
                (int) storage.loadMultiConnectServerSelect(), (int) storage.loadMultiConnectPortSelect(),
                (int) storage.loadMultiConnectPoolSize(), (int) storage.loadMultiConnectPreAuthTimeout()));
        String template = openVpnProfileTemplate.load();
        if (template == null) {
            log.d("No server template");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start that arrives while a session runs returns without stopSelf, so the running
        // session is left alone.
        configLock.lock();
        if (started) {
            log.d("Service already started");
            configLock.unlock();
            return START_NOT_STICKY;
        }
        profile = new OpenVPNProfile(serverIp, serverConnections, template);
        config = new OpenVPNConfig();
        // init_process is paired with the uninit_process in stopProcess; it runs only under the
        // lock and only when no session is active.
        ClientAPI_OpenVPNClient.init_process();
        process = new OpenVPNThread(this, accountManager, log, disconnectNotifier);
        processThread = new Thread(process, "OpenVPNProcessThread");
        processThread.start();
        // started is set only after the thread has begun, so stopProcess never joins a thread that
        // was never started.
        started = true;
        configLock.unlock();
        log.d("start successful");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    /**
     * Hands in-process clients a direct reference to the service; this works only for bindings
     * within the same process.
     */
    public class OpenVPNServiceBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    public class LocalBinder extends OpenVPNServiceBinder {
        /**
         * Runs the same teardown as a revoke from the system.
         */
        public final void revoke() {
            OpenVpnService.this.onRevoke();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.LAST_CALL_TRANSACTION is the code with which the system revokes a VPN.
            // This code is handled locally as a revoke, and every other code goes to the default
            // Binder handling.
            if (code == IBinder.LAST_CALL_TRANSACTION) {
                revoke();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

}
