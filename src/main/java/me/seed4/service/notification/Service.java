package me.seed4.service.notification;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import java.util.ArrayList;
import java.util.Vector;

import me.seed4.app.S4Application;
import me.seed4.app.storage.Account;
import me.seed4.service.vpn.OpenVPNService;
import me.seed4.service.vpn.OpenVPNState;

import unnamed.AccountStore;
import unnamed.AcPreferences;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.IntentExtras;
import unnamed.Logger;
import unnamed.NetworkListAdapter;
import unnamed.NotificationHelper;
import unnamed.StatusCallback;
import unnamed.TrustStore;
import unnamed.VpnConnector;
import unnamed.WifiStateReceiver;

public class Service extends android.app.Service implements VpnConnector.ConnectionListener, OpenVPNState.StateListener, ConnectionTimer.TimeListener, ReconnectionTimer.RetryListener {

    private ActionReceiver actionReceiver;

    private WifiStateReceiver wifiStateReceiver;

    private CommandHandler commandHandler;

    private VpnConnector vpnConnector;

    private final IBinder binder = new LocalBinder();

    private Vector<OpenVPNState.StateListener> stateListeners = new Vector<>();

    private OpenVPNState.ServiceState state = OpenVPNState.ServiceState.DISCONNECTED;

    private ConnectionTimer connectionTimer = new ConnectionTimer(this);

    private boolean notificationEnabled = false;

    private ReconnectionTimer reconnectionTimer = new ReconnectionTimer(this);

    private boolean autoConnect = false;

    private boolean reconnectEnabled = false;

    /**
     * Auto connect: on
     */
    public void requestAutoConnectOn() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_ON.getId();
        commandHandler.sendMessage(message);
    }

    public class LocalBinder extends Binder {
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
        Logger.log("Create service");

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
            registerReceiver(actionReceiver, startFilter);
        }

        // Register wifi receiver
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiStateReceiver, wifiFilter);

        // Update the notification
        updateNotification(OpenVPNState.ServiceState.DISCONNECTED);
    }

    @Override
    public void onDestroy() {
        // Stop the reconnection timer
        reconnectionTimer.stop();

        // Disconnect from the VPN service
        if(vpnConnector != null) {
            OpenVPNService openVPNService = vpnConnector.getService();
            if(openVPNService != null) {
                // Remove the state listener from the OpenVPN service state
                openVPNService.getState().removeStateListener(this);
            }

            // Close the VPN connector
            vpnConnector.close();
            vpnConnector = null;
        }

        // Unregister the action receiver
        unregisterReceiver(actionReceiver);

        // Unregister the wifi receiver
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("Start service");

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

                // Get the auto connect status
                autoConnect = AcPreferences.isEnabled(this);

                // Get the reconnection status
                reconnectEnabled = AcPreferences.isOn(this);

                // Check if auto connection is on
                if(autoConnect && reconnectEnabled) {
                    // Send a VPN start message
                    Message start = commandHandler.obtainMessage();
                    start.what = MessageId.VPN_START.getId();
                    commandHandler.sendMessage(start);
                }
            }
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    public void requestVpnStop() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_STOP.getId();
        commandHandler.sendMessage(message);
    }

    public void requestVpnStart() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_START.getId();
        commandHandler.sendMessage(message);
    }

    private void handleVpnStart() {
        Logger.log("Start VPN");

        // Get UI mode
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        boolean isCurrentModeTv = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;

        // Determine the main activity type
        Class mainActivityType;
        if(isCurrentModeTv) {
            mainActivityType = me.seed4.app.activities.tv.MainActivity.class;
        } else {
            mainActivityType = me.seed4.app.activities.mobile.MainActivity.class;
        }

        Account account = AccountStore.loadAccount(getApplicationContext());
        if (account == null || account.getServer(getApplicationContext()).isEmpty()) {
            return;
        }

        // Check if expired
        if (isAccessExpired()) {
            Intent error = new Intent(this, mainActivityType);
            error.putExtra(IntentExtras.EXTRA_EVENT, IntentExtras.EVENT_VPN_START);
            error.putExtra(IntentExtras.EXTRA_REASON, IntentExtras.REASON_ACCESS_EXPIRED);
            error.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(error);
            return;
        }

        // Check if permission was granted
        Intent intent = VpnService.prepare(getApplicationContext());
        if(intent != null) {
            Intent permission = new Intent(this, mainActivityType);
            permission.putExtra(IntentExtras.EXTRA_EVENT, IntentExtras.EVENT_VPN_START);
            permission.putExtra(IntentExtras.EXTRA_REASON, IntentExtras.REASON_PERMISSION_REQUIRED);
            permission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permission);
            return;
        }

        // Load the config importer
        Context context = getApplicationContext();
        ConfigImporter importer = ConfigImporter.load(context);
        if(importer == null) {
            ApiClient.fetchNasDownload(new StatusCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String error) {
                    ConfigImporter im = new ConfigImporter(error);
                    ConfigImporter.save(context, im);

                    Intent s = new Intent(Service.this, OpenVPNService.class);
                    startService(s);

                    // Bind to the persistent connection
                    vpnConnector = new VpnConnector(context, Service.this);

                    // Connect to the persistent VPN service
                    vpnConnector.connect();
                }
            });
        } else {
            // Start the OpenVPN service
            Intent i = new Intent(this, OpenVPNService.class);
            startService(i);

            // Bind to the persistent connection
            vpnConnector = new VpnConnector(getApplicationContext(), this);

            // Connect to the persistent VPN service
            vpnConnector.connect();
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
        Logger.log("Stop VPN");

        if(vpnConnector != null) {
            OpenVPNService s = vpnConnector.getService();
            if(s != null) {
                Logger.log("Stopping...");
                s.stopVpn();
                Logger.log("Stopped");
            }
            vpnConnector.close();
            vpnConnector = null;

            // Notify that VPN is disconnected
            updateNotification(OpenVPNState.ServiceState.DISCONNECTED);

            // Stop the connection timer
            connectionTimer.stop();
        }
    }

    private boolean isAccessExpired() {
        S4Application application = (S4Application) getApplication();
        Account account = AccountStore.loadAccount(application.getApplicationContext());
        if (account == null) {
            return false;
        }
        long expires = account.getExpires(application.getApplicationContext());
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
    public void requestWifiTrust(String ssid) {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.WIFI_TRUST.getId();
        message.obj = ssid;
        commandHandler.sendMessage(message);
    }

    private void handleTrustNetwork(String ssid) {
        if(ssid == null) {
            return;
        }

        Logger.log("Trust network: " + ssid);

        // Get application
        S4Application application = (S4Application) getApplication();
        if(application == null) {
            return;
        }

        // Load the entries
        ArrayList<NetworkListAdapter.NetworkItem> entries = TrustStore.loadTrustedEntries(application.getApplicationContext());

        // Create the network item
        NetworkListAdapter.NetworkItem item = new NetworkListAdapter.NetworkItem(0, false, ssid, false, true);

        // Check if new item exists
        if(entries == null) {
            entries = new ArrayList<>();
            entries.add(item);
        } else {
            if(!entries.contains(item)) {
                entries.add(item);
            }
        }

        // Trust is no longer pending
        TrustStore.setTrustEnabled(application.getApplicationContext(), false);

        // Save entries
        TrustStore.saveTrustedEntries(application.getApplicationContext(), entries);

        NotificationHelper.cancelNotification(this);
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
        ConnectionNotification.stopForegroundNotification(this);

        // Cancel the notification
        NotificationHelper.cancelNotification(this);
    }

    /**
     * Enable Notification
     */
    public void requestNotificationEnable() {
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
        if(TrustStore.isCheckEnabled(getApplicationContext())) {
            // Check if we are connected to an untrusted network
            handleWifiConnected();

            // Disable the check
            TrustStore.setCheckEnabled(getApplicationContext(), false);
        }
    }

    /**
     * Refresh VPN connection
     */
    public void requestVpnRefresh() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.VPN_REFRESH.getId();
        commandHandler.sendMessage(message);
    }

    private void handleVpnRefresh() {
        Logger.log("Refresh VPN Connection");

        // Check if the vpn has already been started
        if(isServiceRunning(OpenVPNService.class)) {
            if(vpnConnector == null) {
                // Bind to the persistent connection
                vpnConnector = new VpnConnector(getApplicationContext(), this);
                vpnConnector.connect();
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
        Logger.log("Connection State: " + state.toString());

        if (this.state != state) {
            this.state = state;

            for(OpenVPNState.StateListener listener : stateListeners) {
                listener.onStateChanged(state);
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
            listener.onStateChanged(state);
            stateListeners.add(listener);
        }
    }

    /**
     * Get the connection time
     * @return The connection time
     */
    public synchronized long getConnectionTime() {
        return connectionTimer.getElapsed();
    }

    /**
     * Get the server name
     * @return The server name
     */
    public String getServerName() {
        if(vpnConnector != null) {
            OpenVPNService openVPNService = vpnConnector.getService();
            if(openVPNService != null) {
                return openVPNService.getTunnelConfig().getServerName();
            }
        }
        return "";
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

            Logger.log("Message received: " + message.what);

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
            Logger.log("Handle message: " + msg.what);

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
    public void onVpnBound(boolean bound) {
        if(bound) {
            if(vpnConnector != null) {
                OpenVPNService openVPNService = vpnConnector.getService();
                if(openVPNService != null) {
                    // Add the service state listener to the OpenVPN service state
                    openVPNService.getState().addStateListener(this);

                    // Update the notification to reflect the current state
                    updateNotification(openVPNService.getState().getState());
                }
            }
        }
    }

    @Override
    public void onTimeChanged(long time) {

    }

    @Override
    public void onConnectionTimeChanged(long time) {
        Logger.log("Connection Time: " + time);

        // Forward the connection time to the listeners
        for(OpenVPNState.StateListener listener : stateListeners) {
            listener.onTimeChanged(time);
        }
    }

    @Override
    public void onStateChanged(OpenVPNState.ServiceState state) {
        // Send a state changed message
        Message m = commandHandler.obtainMessage();
        m.what = MessageId.SERVICE_STATE_CHANGED.getId();
        m.obj = state;
        commandHandler.sendMessage(m);
    }

    private void updateNotification(OpenVPNState.ServiceState state) {
        Logger.log("Update notification state to: " + state);

        switch(state) {
            case RESOLVE:
            case WAIT:
            case CONNECTING:
            case ASSIGN_IP:
            case GET_CONFIG:
                if(notificationEnabled) {
                    // Cancel any notification
                    NotificationHelper.cancelNotification(this);

                    // Start new notification
                    ConnectionNotification cn = new ConnectionNotification(ConnectionNotification.Icon.CONNECTING,
                            ConnectionNotification.Title.CONNECTING,
                            ConnectionNotification.Message.CONNECTING,
                            ConnectionNotification.Ticker.CONNECTING);

                    // Start the foreground notification
                    cn.startNotification(this);
                }
                break;
            case CONNECTED:
                if(notificationEnabled) {
                    // Cancel any notification
                    NotificationHelper.cancelNotification(this);

                    // Start new notification
                    ConnectionNotification cn = new ConnectionNotification(ConnectionNotification.Icon.CONNECTED,
                            ConnectionNotification.Title.CONNECTED,
                            ConnectionNotification.Message.CONNECTED,
                            ConnectionNotification.Ticker.CONNECTED);

                    // Create a stop intent
                    Intent stopIntent = new Intent();
                    String intent = null;
                    if(autoConnect) {
                        intent = "me.seed4.service.notification.service.action.auto.off";
                    } else {
                        intent = "me.seed4.service.notification.service.action.stop";
                    }
                    stopIntent.setAction(intent);
                    stopIntent.setPackage(getPackageName());

                    // Create a stop pending intent
                    PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, 0);

                    // Add the stop action
                    cn.setAction(2131165279, getResources().getString(2131755428), stopPendingIntent);

                    // Start the foreground notification
                    cn.startNotification(this);
                }

                // Start connection timer
                if(vpnConnector != null) {
                    OpenVPNService openVPNService = vpnConnector.getService();
                    if(openVPNService != null) {
                        connectionTimer.start(openVPNService.getConnectedTime());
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
                requestVpnStop();
                break;
            case DISCONNECTED:
                // Clear the connection timer
                connectionTimer.stop();

                // Check if in auto connect and reconnection, and start the reconnection timer
                if(autoConnect && reconnectEnabled) {
                    // Start new notification
                    ConnectionNotification cn = new ConnectionNotification(ConnectionNotification.Icon.CONNECTED,
                            ConnectionNotification.Title.CONNECTED,
                            ConnectionNotification.Message.RECONNECTING,
                            ConnectionNotification.Ticker.NOT_CONNECTED);

                    // Start the foreground notification
                    cn.startNotification(this);

                    // Start the reconnection timer
                    reconnectionTimer.start();
                } else {
                    // Stop the foreground notification if running
                    ConnectionNotification.stopForegroundNotification(this);
                }
                break;
        }

        // Notify other services that the state has changed
        setState(state);
    }

    private void handleWifiConnected() {
        Logger.log("Wifi connected");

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

        // Get application
        S4Application application = (S4Application) getApplication();
        if(application == null) {
            return;
        }

        // Load the entries
        ArrayList<NetworkListAdapter.NetworkItem> entries = TrustStore.loadTrustedEntries(application.getApplicationContext());

        // Check if new item exists
        if(entries == null) {
            new NotificationHelper().showNotification(this, ssid);
        } else {
            NetworkListAdapter.NetworkItem item = new NetworkListAdapter.NetworkItem(0, false, ssid, false, false);
            if(entries.contains(item)) {
                // Network exists already
                return;
            } else {
                // Create a notification for connecting to an unknown network
                new NotificationHelper().showNotification(this, ssid);
            }
        }
    }

    private void handleWifiDisconnected() {
        Logger.log("Wifi disconnected");

        // Clear the notification
        NotificationHelper.cancelNotification(this);
    }

    /**
     * Turn Auto Connect Off
     */
    public void requestAutoConnectOff() {
        Message message = commandHandler.obtainMessage();
        message.what = MessageId.AUTO_CONNECT_OFF.getId();
        commandHandler.sendMessage(message);
    }

    private void handleAutoConnectOff() {
        // Disable auto connect
        autoConnect = false;

        // Write state to disk
        AcPreferences.setOn(this, false);

        // Stop any reconnection timer
        reconnectionTimer.stop();

        // Stop the VPN if started
        handleVpnStop();
    }

    private void handleAutoConnectOn() {
        // Enable auto connect
        autoConnect = true;

        // Write state to disk
        AcPreferences.setOn(this, true);

        // Update the notification to disconnect option
        updateNotification(getState());

        // Start the VPN connection
        handleVpnStart();
    }

    @Override
    public void onRetry() {
        if(isAccessExpired()) {
            // The user hasn't renewed his subscription yet, continue waiting
            Logger.log("Access Expired continue waiting...");
            reconnectionTimer.start();
        }
        // The user has an active subscription connect
        else {
            // Trigger connect command
            Logger.log("Reconnect");
            requestVpnStart();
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
        // Enable auto connect
        autoConnect = true;

        // Write state to disk
        AcPreferences.setEnabled(this, true);

        // Enable reconnection
        reconnectEnabled = true;

        // Turn connect on
        AcPreferences.setOn(this, true);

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
        // Disable auto connect
        autoConnect = false;

        // Write state to disk
        AcPreferences.setEnabled(this, false);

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
