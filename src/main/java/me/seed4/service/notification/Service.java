package me.seed4.service.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.Time;
import androidx.core.content.ContextCompat;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import me.seed4.app.activities.mobile.NetworkAdapter;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.NetworkListRepository;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.app.transport.TransportInteractor;
import me.seed4.core.TvDetector;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.vpn.OpenVPNServiceConnection;
import me.seed4.service.vpn.OpenVPNState;
import me.seed4.service.vpn.OpenVpnService;

@AndroidEntryPoint
public class Service extends Hilt_Service implements OpenVPNServiceConnection.IOpenVPNServiceConnectionListener, OpenVPNState.StateListener, ConnectionTimer.Listener, ReconnectionTimer.Listener {

    @Inject AccountManager accountManager;
    @Inject AutoConnect autoConnect;
    @Inject ConnectionsProtector connectionsProtector;
    @Inject DisconnectNotifier disconnectNotifier;
    @Inject Seed4MeLog log;
    @Inject NetworkListRepository networkList;
    @Inject NetworkNotificationManager networkNotificationManager;
    @Inject ConnectionNotificationManager connectionNotificationManager;
    @Inject OpenVpnProfileTemplate openVpnProfileTemplate;
    @Inject ReconnectionTimer reconnectionTimer;
    @Inject EventParser eventParser;
    @Inject TransportInteractor transportInteractor;
    @Inject NetworkSettingsInteractor networkSettingsInteractor;
    @Inject TvDetector tvDetector;

    private ActionReceiver actionReceiver;

    private Network wifiStateReceiver;

    private CommandHandler commandHandler;

    private OpenVPNServiceConnection vpnConnection;

    private Job disconnectCollection;

    // The remote address the Cloak proxy reports for the VPN connection
    private String remoteIp;

    private final IBinder binder = new ServiceBinder();

    private Vector<OpenVPNState.StateListener> stateListeners = new Vector<>();

    private OpenVPNState.ServiceState state = OpenVPNState.ServiceState.DISCONNECTED;

    private ConnectionTimer connectionTimer = new ConnectionTimer(this);

    private boolean notificationEnabled = false;

    /**
     * Auto connect: on
     */
    public void autoConnectOn() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_ON.getId();
        commandHandler.sendMessage(message);
    }

    public class ServiceBinder extends Binder {
        public Service getService() {
            return Service.this;
        }
    }

    public enum MessageId {
        SHUTDOWN(0),
        VPN_START(1),
        VPN_STOP(2),
        WIFI_CONNECTED(3),
        VPN_REFRESH(4),
        NOTIFICATION_ENABLE(5),
        NOTIFICATION_DISABLE(6),
        WIFI_TRUST(7),
        WIFI_DISCONNECTED(8),
        AUTO_CONNECT_ENABLE(9),
        AUTO_CONNECT_DISABLE(10),
        AUTO_CONNECT_ON(11),
        AUTO_CONNECT_OFF(12),
        SERVICE_STATE_CHANGED(13);

        private final int id;

        MessageId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static String stripQuotes(String input) {
        if (input == null) {
            return null;
        }

        int length = input.length();
        if(length > 1 && input.charAt(0) == '"' && input.charAt(length-1) == '"') {
            return input.substring(1, length-1);
        }

        return input;
    }

    ////////////////////////////////////////////////////////////////////
    // Service Related
    ////////////////////////////////////////////////////////////////////
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Fills the injected fields
        super.onCreate();

        log.d("Create service");

        reconnectionTimer.registerListener(this);

        // Initialize the handler thread
        HandlerThread commandHandlerThread = new HandlerThread("CommandHandler", Process.THREAD_PRIORITY_BACKGROUND);
        commandHandlerThread.start();

        // Get Looper
        Looper looper = commandHandlerThread.getLooper();

        // Initialize command handler
        commandHandler = new CommandHandler(looper);

        // Register action receiver
        actionReceiver = new ActionReceiver(commandHandler);
        IntentFilter startFilter = new IntentFilter();
        startFilter.addAction("me.seed4.service.notification.service.action.refresh");
        startFilter.addAction("me.seed4.service.notification.service.action.start");
        startFilter.addAction("me.seed4.service.notification.service.action.stop");
        startFilter.addAction("me.seed4.service.notification.service.action.shutdown");
        startFilter.addAction("me.seed4.service.notification.service.action.wifi.connected");
        startFilter.addAction("me.seed4.service.notification.service.action.notificationEnable");
        startFilter.addAction("me.seed4.service.notification.service.action.disable");
        startFilter.addAction("me.seed4.service.notification.service.action.wifi.trust");
        startFilter.addAction("me.seed4.service.notification.service.action.wifi.disconnected");
        startFilter.addAction("me.seed4.service.notification.service.action.auto.enable");
        startFilter.addAction("me.seed4.service.notification.service.action.auto.disable");
        startFilter.addAction("me.seed4.service.notification.service.action.auto.on");
        startFilter.addAction("me.seed4.service.notification.service.action.auto.off");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, startFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the receiver is kept to this app by the signature permission
            // that the manifest declares for it.
            ContextCompat.registerReceiver(this, actionReceiver, startFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Register wifi receiver
        wifiStateReceiver = new Network();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiStateReceiver, wifiFilter);

        // Handle the end of each VPN session that the engine reports
        disconnectCollection = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> disconnectNotifier.getVpnFinished().collect(new DisconnectCollector(this), continuation));

        // Update the notification
        updateNotification(OpenVPNState.ServiceState.DISCONNECTED);
    }

    @Override
    public void onDestroy() {
        // Stop the reconnection timer
        reconnectionTimer.stop();

        // Stop collecting the VPN session ends
        disconnectCollection.cancel(null);

        // Disconnect from the VPN service
        if(vpnConnection != null) {
            OpenVpnService openVpnService = vpnConnection.getService();
            if(openVpnService != null) {
                // Remove the state listener from the OpenVPN service state
                openVpnService.getState().removeStateListener(this);
            }

            // Close the VPN connection
            vpnConnection.close();
            vpnConnection = null;
        }

        // Unregister the action receiver
        unregisterReceiver(actionReceiver);

        // Unregister the wifi receiver
        unregisterReceiver(wifiStateReceiver);

        // Stop the command handler thread
        commandHandler.getLooper().quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.d("Start service");

        // Process the message
        if(intent != null) {
            String action = intent.getStringExtra("action");
            if(action != null) {
                Message message = commandHandler.obtainMessage();
                switch(action) {
                    case "me.seed4.service.notification.service.action.shutdown":
                        message.what = MessageId.VPN_STOP.getId();
                        break;
                    case "me.seed4.service.notification.service.action.start":
                        message.what = MessageId.VPN_START.getId();
                        break;
                    case "me.seed4.service.notification.service.action.stop":
                        message.what = MessageId.VPN_STOP.getId();
                        break;
                    case "me.seed4.service.notification.service.action.refresh":
                        message.what = MessageId.VPN_REFRESH.getId();
                        break;
                    case "me.seed4.service.notification.service.action.wifi.connected":
                        message.what = MessageId.WIFI_CONNECTED.getId();
                        break;
                    case "me.seed4.service.notification.service.action.notificationEnable":
                        message.what = MessageId.NOTIFICATION_ENABLE.getId();
                        break;
                    case "me.seed4.service.notification.service.action.disable":
                        message.what = MessageId.NOTIFICATION_DISABLE.getId();
                        break;
                    case "me.seed4.service.notification.service.action.wifi.trust":
                        message.what = MessageId.WIFI_TRUST.getId();
                        if(intent.hasExtra("message")) {
                            message.obj = intent.getStringExtra("message");
                        }
                        break;
                    case "me.seed4.service.notification.service.action.wifi.disconnected":
                        message.what = MessageId.WIFI_DISCONNECTED.getId();
                        break;
                    case "me.seed4.service.notification.service.action.auto.enable":
                        message.what = MessageId.AUTO_CONNECT_ENABLE.getId();
                        break;
                    case "me.seed4.service.notification.service.action.auto.disable":
                        message.what = MessageId.AUTO_CONNECT_DISABLE.getId();
                        break;
                    case "me.seed4.service.notification.service.action.auto.on":
                        message.what = MessageId.AUTO_CONNECT_ON.getId();
                        break;
                    case "me.seed4.service.notification.service.action.auto.off":
                        message.what = MessageId.AUTO_CONNECT_OFF.getId();
                        break;
                }

                // Send the message
                commandHandler.sendMessage(message);
            }

            // Check if auto connection is on (also for a plain start, as AutoStart sends on boot)
            if(autoConnect.loadEnabled() && autoConnect.loadOn()
                    && !"me.seed4.service.notification.service.action.stop".equals(action)
                    && !"me.seed4.service.notification.service.action.shutdown".equals(action)
                    && !"me.seed4.service.notification.service.action.auto.disable".equals(action)
                    && !"me.seed4.service.notification.service.action.auto.off".equals(action)) {
                // Send a VPN start message
                Message start = commandHandler.obtainMessage();
                start.what = MessageId.VPN_START.getId();
                commandHandler.sendMessage(start);
            }
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    public void stop() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_STOP.getId();
        commandHandler.sendMessage(message);
    }

    public void start() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_START.getId();
        commandHandler.sendMessage(message);
    }

    private void handleVpnStart() {
        log.d("Start VPN");

        // Determine the main activity type
        Class<?> mainActivityType = getMainActivityType();

        Account account = accountManager.loadActiveAccount();
        if (account == null) {
            return;
        }
        String server = accountManager.getAccountStorage(account).loadServer();
        if (server == null || server.isEmpty()) {
            return;
        }

        // Check if expired
        if (isAccessExpired()) {
            Intent error = new Intent(this, mainActivityType);
            error.putExtra("source", "service");
            error.putExtra("action", "expire");
            error.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(error);
            return;
        }

        // Check if permission was granted
        Intent intent = VpnService.prepare(getApplicationContext());
        if(intent != null) {
            Intent permission = new Intent(this, mainActivityType);
            permission.putExtra("source", "service");
            permission.putExtra("action", "start");
            permission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permission);
            return;
        }

        // The profile template comes with the server choice; there is no profile without it
        if (openVpnProfileTemplate.load() == null) {
            log.d("No profile template");
            return;
        }

        // One connection at a time: a start while one is open or opening is dropped; a start after
        // an attempt that never came up clears that attempt first
        if (!connectionsProtector.acquire()) {
            if (getState() != OpenVPNState.ServiceState.DISCONNECTED) {
                return;
            }
            handleVpnStop();
            connectionsProtector.acquire();
        }

        // Start the Cloak proxy for the VPN when the server has Cloak remotes; the profile then
        // connects through it
        if (networkSettingsInteractor.getVpnTransportRemotesAvailable()) {
            transportInteractor.startProxy(event -> {
                onProxyEvent(event);
                return Unit.INSTANCE;
            }, null);
        }

        // Start the OpenVPN service
        Intent i = new Intent(this, OpenVpnService.class);
        startService(i);

        // Bind to the persistent connection
        vpnConnection = new OpenVPNServiceConnection(getApplicationContext(), this);

        // Connect to the persistent VPN service
        vpnConnection.open();
    }

    private Class<?> getMainActivityType() {
        if (tvDetector.isTv()) {
            return me.seed4.app.activities.tv.MainActivity.class;
        }
        return me.seed4.app.activities.mobile.MainActivity.class;
    }

    private synchronized void onProxyEvent(String event) {
        EventData data = eventParser.parse(event);
        if (data != null && data.getRemoteIp() != null) {
            remoteIp = data.getRemoteIp();
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void handleVpnStop() {
        log.d("Stop VPN");

        if(vpnConnection != null) {
            OpenVpnService s = vpnConnection.getService();
            if(s != null) {
                log.d("Stopping...");
                s.stopVpn();
                log.d("Stopped");
            }
            vpnConnection.close();
            vpnConnection = null;

            // Stop the Cloak proxy if it runs for the VPN
            transportInteractor.stopProxy();
            synchronized (this) {
                remoteIp = null;
            }
            connectionsProtector.release();

            // Notify that VPN is disconnected
            updateNotification(OpenVPNState.ServiceState.DISCONNECTED);

            // Stop the connection timer
            connectionTimer.stop();
        }
    }

    private boolean isAccessExpired() {
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage == null) {
            return false;
        }
        long expires = storage.loadExpires();
        if (expires == -1) {
            return false;
        }
        final Time time = new Time("UTC");
        time.setToNow();
        long now = time.toMillis(false) / 1000;
        return now > expires;
    }

    /**
     * Trust a wifi network
     * @param ssid The network name
     */
    public void trustNetwork(String ssid) {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.WIFI_TRUST.getId();
        message.obj = ssid;
        commandHandler.sendMessage(message);
    }

    private void handleTrustNetwork(String ssid) {
        if(ssid == null) {
            return;
        }

        log.d("Trust network: " + ssid);

        // Load the entries
        List<NetworkAdapter.Network> entries = new ArrayList<>(networkList.load());

        // Create the network item
        NetworkAdapter.Network item = new NetworkAdapter.Network(0, false, ssid, false, true);

        // Check if new item exists
        if(!entries.contains(item)) {
            entries.add(item);
        }

        // Trust is no longer pending
        networkList.saveFirstTrust(false);

        // Save entries
        networkList.save(entries);

        networkNotificationManager.cancel(this);
    }

    /**
     * Disable Notification
     */
    public void requestNotificationDisable() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.NOTIFICATION_DISABLE.getId();
        commandHandler.sendMessage(message);
    }

    private void handleNotificationDisable() {
        // Set the flag to disabled
        notificationEnabled = false;

        // Stop the foreground notification if running
        connectionNotificationManager.cancel(this);

        // Cancel the notification
        networkNotificationManager.cancel(this);
    }

    /**
     * Enable Notification
     */
    public void notificationEnable() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.NOTIFICATION_ENABLE.getId();
        commandHandler.sendMessage(message);
    }

    private void handleNotificationEnable() {
        // Set the flag to enabled
        notificationEnabled = true;

        // Update the status to initialize the state of the connection notification
        updateNotification(getState());

        // Check if trust check is enabled
        if(networkList.loadFirstCheck()) {
            // Check if we are connected to an untrusted network
            handleWifiConnected();

            // Disable the check
            networkList.saveFirstCheck(false);
        }
    }

    /**
     * Refresh VPN connection
     */
    public void refresh() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_REFRESH.getId();
        commandHandler.sendMessage(message);
    }

    private void handleVpnRefresh() {
        log.d("Refresh VPN Connection");

        // Check if the vpn has already been started
        if(isServiceRunning(OpenVpnService.class)) {
            if(vpnConnection == null) {
                // Bind to the persistent connection
                vpnConnection = new OpenVPNServiceConnection(getApplicationContext(), this);
                vpnConnection.open();
            }
        }
    }

    /**
     * Remove state listener
     * @param listener The listener
     */
    public synchronized void removeStateListener(OpenVPNState.StateListener listener) {
        stateListeners.remove(listener);

        if(stateListeners.size() == 0) {
            connectionTimer.pause();
        }
    }

    /**
     * Set the service state
     * @param state The service state
     */
    private synchronized void setState(OpenVPNState.ServiceState state) {
        log.d("Connection State: " + state.toString());

        if (this.state != state) {
            this.state = state;

            for(OpenVPNState.StateListener listener : stateListeners) {
                listener.serviceStateChanged(state);
            }
        }
    }

    /**
     * Add state listener
     * @param listener The listener
     */
    public synchronized void addStateListener(OpenVPNState.StateListener listener) {
        if(stateListeners.size() == 0) {
            connectionTimer.resume();
        }

        if(!stateListeners.contains(listener)) {
            listener.serviceStateChanged(state);
            stateListeners.add(listener);
        }
    }

    /**
     * Get the connection time
     * @return The connection time
     */
    public synchronized long getConnectionTime() {
        return connectionTimer.getTick();
    }

    /**
     * Get the server name
     * @return The server name
     */
    public String getServerName() {
        OpenVPNServiceConnection connection = vpnConnection;
        if(connection != null) {
            OpenVpnService openVpnService = connection.getService();
            if(openVpnService != null) {
                return openVpnService.getProfile().getServerName();
            }
        }
        return "";
    }

    /**
     * Get the remote address of the VPN connection: the one the Cloak proxy reports, else the
     * one the engine reports
     * @return The remote address, or an empty string
     */
    public synchronized String getRemoteIp() {
        if(remoteIp != null) {
            return remoteIp;
        }
        OpenVPNServiceConnection connection = vpnConnection;
        if(connection != null) {
            OpenVpnService openVpnService = connection.getService();
            if(openVpnService != null && openVpnService.getConfig().getRemoteIp() != null) {
                return openVpnService.getConfig().getRemoteIp();
            }
        }
        return "";
    }

    /**
     * The engine has finished a VPN session (DisconnectNotifier, collected by DisconnectCollector)
     */
    static void handleDisconnect(Service service) {
        service.log.d("VPN session finished");
        service.stop();
    }

    ////////////////////////////////////////////////////////////////////
    // Receivers
    ////////////////////////////////////////////////////////////////////
    public class ActionReceiver extends BroadcastReceiver {

        private Handler handler;

        public ActionReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = handler.obtainMessage();

            if (intent.getAction().equals("me.seed4.service.notification.service.action.start")) {
                // Trigger start
                message.what = MessageId.VPN_START.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.stop") || intent.getAction().equals("me.seed4.service.notification.service.action.shutdown")) {
                // Trigger stop of the VPN
                message.what = MessageId.VPN_STOP.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.wifi.connected")) {
                // Trigger check of the connected network
                message.what = MessageId.WIFI_CONNECTED.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.refresh")) {
                // Refresh VPN connection
                message.what = MessageId.VPN_REFRESH.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.notificationEnable")) {
                // Enable notification
                message.what = MessageId.NOTIFICATION_ENABLE.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.disable")) {
                // Disable notification
                message.what = MessageId.NOTIFICATION_DISABLE.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.wifi.trust")) {
                // Trust network
                message.what = MessageId.WIFI_TRUST.getId();
                if(intent.hasExtra("message")) {
                    message.obj = intent.getStringExtra("message");
                }
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.auto.enable")) {
                // Enable auto connect
                message.what = MessageId.AUTO_CONNECT_ENABLE.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.auto.disable")) {
                // Disable auto connect
                message.what = MessageId.AUTO_CONNECT_DISABLE.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.auto.on")) {
                // Turn auto connect on
                message.what = MessageId.AUTO_CONNECT_ON.getId();
            } else if (intent.getAction().equals("me.seed4.service.notification.service.action.auto.off")) {
                // Turn auto connect off
                message.what = MessageId.AUTO_CONNECT_OFF.getId();
            } else {
                return;
            }

            log.d("Message received: " + message.what);

            // Send the message
            handler.sendMessage(message);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Command Handler
    ////////////////////////////////////////////////////////////////////
    public final class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            log.d("Handle message: " + msg.what);

            // Start VPN
            if(msg.what == MessageId.VPN_START.getId()) {
                handleVpnStart();
            }
            // Stop VPN
            else if(msg.what == MessageId.VPN_STOP.getId()) {
                handleVpnStop();
            }
            // Stop the service
            else if (msg.what == MessageId.SHUTDOWN.getId()) {
                stopSelf();
            }
            // Refresh VPN connection
            else if(msg.what == MessageId.VPN_REFRESH.getId()) {
                handleVpnRefresh();
            }
            // Wifi connected
            else if(msg.what == MessageId.WIFI_CONNECTED.getId()) {
                // Check if VPN is disconnected
                if(getState() == OpenVPNState.ServiceState.DISCONNECTED) {
                    handleWifiConnected();
                }
            }
            // Enable Notification
            else if(msg.what == MessageId.NOTIFICATION_ENABLE.getId()) {
                handleNotificationEnable();
            }
            // Disable Notification
            else if(msg.what == MessageId.NOTIFICATION_DISABLE.getId()) {
                handleNotificationDisable();
            }
            // Trust Network
            else if(msg.what == MessageId.WIFI_TRUST.getId()) {
                String name = (String) msg.obj;
                handleTrustNetwork(name);
            }
            // Wifi disconnected
            else if(msg.what == MessageId.WIFI_DISCONNECTED.getId()) {
                handleWifiDisconnected();
            }
            // Enable auto connect
            else if(msg.what == MessageId.AUTO_CONNECT_ENABLE.getId()) {
                handleAutoConnectEnable();
            }
            // Disable auto connect
            else if(msg.what == MessageId.AUTO_CONNECT_DISABLE.getId()) {
                handleAutoConnectDisable();
            }
            // Turn auto connect on
            else if(msg.what == MessageId.AUTO_CONNECT_ON.getId()) {
                handleAutoConnectOn();
            }
            // Turn auto connect off
            else if(msg.what == MessageId.AUTO_CONNECT_OFF.getId()) {
                handleAutoConnectOff();
            }
            // Service state changed
            else if(msg.what == MessageId.SERVICE_STATE_CHANGED.getId()) {
                OpenVPNState.ServiceState serviceState = (OpenVPNState.ServiceState) msg.obj;
                updateNotification(serviceState);
            }

        }
    }

    @Override
    public void onOpenStateChanged(boolean bound) {
        if(bound) {
            if(vpnConnection != null) {
                OpenVpnService openVpnService = vpnConnection.getService();
                if(openVpnService != null) {
                    // Add the service state listener to the OpenVPN service state
                    openVpnService.getState().addStateListener(this);

                    // Update the notification to reflect the current state
                    onStateChanged(openVpnService.getState().getState());
                }
            }
        }
    }

    @Override
    public void serviceConnectionTime(long time) {

    }

    @Override
    public void tick(long time) {
        log.d("Connection Time: " + time);

        // Forward the connection time to the listeners
        for(OpenVPNState.StateListener listener : stateListeners) {
            listener.serviceConnectionTime(time);
        }
    }

    @Override
    public void serviceStateChanged(OpenVPNState.ServiceState state) {
        onStateChanged(state);
    }

    private void onStateChanged(OpenVPNState.ServiceState state) {
        // Send a state changed message
        Message m = commandHandler.obtainMessage();
        m.what = MessageId.SERVICE_STATE_CHANGED.getId();
        m.obj = state;
        commandHandler.sendMessage(m);
    }

    private void updateNotification(OpenVPNState.ServiceState state) {
        log.d("Update notification state to: " + state);

        switch(state) {
            case RESOLVE:
            case WAIT:
            case CONNECTING:
            case ASSIGN_IP:
            case GET_CONFIG:
                if(notificationEnabled) {
                    // Cancel any notification
                    networkNotificationManager.cancel(this);

                    // Start the foreground notification
                    connectionNotificationManager.show(this, new ConnectionNotification(ConnectionNotificationState.CONNECTING,
                            getMainActivityType(), null));
                }
                break;
            case CONNECTED:
                if(notificationEnabled) {
                    // Cancel any notification
                    networkNotificationManager.cancel(this);

                    // The stop action: the Disconnect button
                    String intent = null;
                    if(autoConnect.loadEnabled() && autoConnect.loadOn()) {
                        intent = "me.seed4.service.notification.service.action.auto.off";
                    } else {
                        intent = "me.seed4.service.notification.service.action.stop";
                    }

                    // Start the foreground notification
                    connectionNotificationManager.show(this, new ConnectionNotification(ConnectionNotificationState.CONNECTED,
                            getMainActivityType(), intent));
                }

                // Start connection timer
                if(vpnConnection != null) {
                    OpenVpnService openVpnService = vpnConnection.getService();
                    if(openVpnService != null) {
                        connectionTimer.start(openVpnService.getState().started());
                    } else {
                        connectionTimer.start(0);
                    }
                } else {
                    connectionTimer.start(0);
                }

                // Clear any reconnection timer
                reconnectionTimer.stop();
                break;
            case RECONNECTING:
                // Disconnect the VPN
                stop();
                break;
            case DISCONNECTED:
                // Clear the connection timer
                connectionTimer.stop();

                // Check if in auto connect and reconnection, and start the reconnection timer
                if(autoConnect.loadEnabled() && autoConnect.loadOn()) {
                    // Start the foreground notification
                    connectionNotificationManager.show(this, new ConnectionNotification(ConnectionNotificationState.RECONNECTING,
                            getMainActivityType(), null));

                    // Start the reconnection timer
                    reconnectionTimer.start();
                } else {
                    // Stop the foreground notification if running
                    connectionNotificationManager.cancel(this);
                }
                break;
        }

        // Notify other services that the state has changed
        setState(state);
    }

    private void handleWifiConnected() {
        log.d("Wifi connected");

        // Check if notification is enabled
        if(!notificationEnabled) {
            return;
        }

        // Get the wifi manager
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // Get the connection info
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if(connectionInfo == null) {
            return;
        }

        // Check if we are not connected
        if(connectionInfo.getNetworkId() == -1) {
            return;
        }

        // Check if the network is hidden
        if(connectionInfo.getHiddenSSID()) {
            return;
        }

        // Get the ssid
        String ssid = stripQuotes(connectionInfo.getSSID());

        // Check if we have an ssid
        if(ssid.isEmpty()) {
            return;
        }

        // Load the entries
        List<NetworkAdapter.Network> entries = networkList.load();

        // Check if new item exists
        NetworkAdapter.Network item = new NetworkAdapter.Network(0, false, ssid, false, false);
        if(entries.contains(item)) {
            // Network exists already
            return;
        } else {
            // Create a notification for connecting to an unknown network
            networkNotificationManager.show(this, new NetworkNotification(getMainActivityType(), ssid, networkList.loadFirstTrust()));
        }
    }

    private void handleWifiDisconnected() {
        log.d("Wifi disconnected");

        // Clear the notification
        networkNotificationManager.cancel(this);
    }

    /**
     * Turn Auto Connect Off
     */
    public void autoConnectOff() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_OFF.getId();
        commandHandler.sendMessage(message);
    }

    private void handleAutoConnectOff() {
        // Write state to disk
        autoConnect.saveOn(false);

        // Stop any reconnection timer
        reconnectionTimer.stop();

        // Stop the VPN if started
        handleVpnStop();
    }

    private void handleAutoConnectOn() {
        // Write state to disk
        autoConnect.saveOn(true);

        // Update the notification to disconnect option
        updateNotification(getState());

        // Start the VPN connection
        handleVpnStart();
    }

    @Override
    public void retry() {
        if(isAccessExpired()) {
            // The user hasn't renewed his subscription yet, continue waiting
            log.d("Access Expired continue waiting...");
            reconnectionTimer.start();
        }
        // The user has an active subscription connect
        else {
            // Trigger connect command
            log.d("Reconnect");
            start();
        }
    }

    /**
     * Enable Auto Connect
     */
    public void requestAutoConnectEnable() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_ENABLE.getId();
        commandHandler.sendMessage(message);
    }

    private void handleAutoConnectEnable() {
        // Write state to disk
        autoConnect.saveEnabled(true);

        // Turn connect on
        autoConnect.saveOn(true);

        // Update the notification
        updateNotification(getState());
    }

    /**
     * Disable Auto Connect
     */
    public void requestAutoConnectDisable() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_DISABLE.getId();
        commandHandler.sendMessage(message);
    }

    private void handleAutoConnectDisable() {
        // Write state to disk
        autoConnect.saveEnabled(false);

        // Stop the reconnection timer
        reconnectionTimer.stop();

        // Update the notification to disconnect option
        updateNotification(getState());
    }

    /**
     * Get the service state
     * @return The service state
     */
    public synchronized OpenVPNState.ServiceState getState() {
        return state;
    }
}
