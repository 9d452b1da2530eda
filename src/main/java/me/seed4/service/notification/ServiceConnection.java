/*
 * Binds to Service and exposes the bound instance, telling a listener when it becomes available or
 * goes away. open requests the binding, the framework callback casts the binder to
 * Service.ServiceBinder and stores the service, and close unbinds. The opened flag makes each open
 * or closed transition reach the listener only once.
 */
package me.seed4.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ServiceConnection {
    private boolean opened;
    private boolean bound;
    private Service service;
    private Context context;
    private IServiceConnectionListener listener;

    public interface IServiceConnectionListener {
        void onOpenStateChanged(ServiceConnection connection, boolean state);
    }

    /**
     * The Android framework calls both callbacks on the main thread.
     */
    private android.content.ServiceConnection connection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((Service.ServiceBinder)binder).getService();
            setOpened(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // bound stays true after an unexpected disconnect, so close still unbinds, and the
            // framework may call onServiceConnected again if the service comes back.
            service = null;
            setOpened(false);
        }
    };

    public ServiceConnection(Context context, IServiceConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void open() {
        Intent intent = new Intent(context, Service.class);
        bound = true;
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or close.
     */
    public Service getService() {
        return service;
    }

    /**
     * Unbinds if a binding was requested by open, including before onServiceConnected, and
     * reports the closed state to the listener.
     */
    public void close() {
        if(bound) {
            bound = false;
            context.unbindService(connection);
            service = null;
            setOpened(false);
        }
    }

    private void setOpened(boolean state) {
        if(opened != state) {
            opened = state;
            listener.onOpenStateChanged(this, state);
        }
    }
}
