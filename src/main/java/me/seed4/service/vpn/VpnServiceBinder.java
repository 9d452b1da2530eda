package me.seed4.service.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class VpnServiceBinder {

    public ServiceConnection connection = new ServiceConnection() {

        /**
         * Callback for binding to the service.
         * The bound service is OpenVpnService
         * @param name the name of the component
         * @param service an interface for communication
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast only holds for the LocalBinder that OpenVpnService returns to a client in
            // the same process.
            setService(((OpenVpnService.LocalBinder) service).getService());
            setConnected(true);
        }

        /**
         * Callback for unbinding from the service.
         * @param name the name of the component
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            setService(null);
            setConnected(false);
        }
    };

    public Context context;
    public StateListener listener;
    public boolean connected;
    private boolean bound;

    public OpenVpnService service;

    public VpnServiceBinder(Context context, StateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connect() {
        // BIND_AUTO_CREATE starts OpenVpnService if it is not already running.
        context.bindService(new Intent(context, OpenVpnService.class), connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public void disconnect() {
        // unbindService throws for a connection that is not bound, so it runs only while a
        // bind is outstanding.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        setService(null);
        setConnected(false);
    }

    private void setService(OpenVpnService service) {
        this.service = service;
    }

    public OpenVpnService getService() {
        return this.service;
    }

    public final void setConnected(boolean isConnected) {
        // The listener fires only on an actual change, so a repeated callback with the same value
        // stays silent.
        if (connected != isConnected) {
            connected = isConnected;
            listener.onConnectionChanged(isConnected);
        }
    }

    public interface StateListener {
        void onConnectionChanged(boolean connected);
    }

}
