/*
 * Binds to OpenVpnService and exposes the service object once its binder arrives. open() requests
 * the bind with auto-create; the ServiceConnection callbacks then set or clear the service and
 * flip the opened flag. close() unbinds if needed and clears both. The listener hears only real
 * changes of the opened flag, so a close() after a disconnect does not report a second time.
 */
package me.seed4.service.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class OpenVPNServiceConnection {

    private Context context;
    //Data
    private OpenVpnService service;
    private boolean opened;
    private boolean bound;
    //Listener
    private IOpenVPNServiceConnectionListener listener;
    /**
     * These callbacks arrive after bindService returns, so getService() gives null until
     * onServiceConnected has run; the cast assumes the binder is OpenVpnService's own binder
     * class.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((OpenVpnService.OpenVPNServiceBinder) binder).getService();
            setOpened(true);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
            setOpened(false);
        }
    };

    public OpenVPNServiceConnection(Context context, OpenVPNServiceConnection.IOpenVPNServiceConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public void open() {
        Intent startIntent = new Intent(context, OpenVpnService.class);
        context.bindService(startIntent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public boolean getOpened() {
        return opened;
    }

    public OpenVpnService getService() {
        return service;
    }

    public void close() {
        // Unbinds whenever open() bound the connection, even before onServiceConnected or after
        // a disconnect.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        service = null;
        setOpened(false);
    }

    /**
     * Calls the listener only when the value actually changes; the listener is invoked without a
     * null check, so one must be supplied in the constructor.
     */
    private void setOpened(boolean open) {
        if (opened != open) {
            opened = open;
            listener.onOpenStateChanged(open);
        }
    }

    public interface IOpenVPNServiceConnectionListener {
        void onOpenStateChanged(boolean open);
    }
}
