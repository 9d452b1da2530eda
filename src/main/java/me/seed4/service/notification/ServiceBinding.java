/*
 * Binds to the local Service, keeps the Service instance handed back through its binder, and
 * reports changes of the bound flag to one listener; call bind before unbind.
 */
package me.seed4.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceBinding {
    public Context context;
    public ServiceBindingListener listener;

    public Service component;
    public boolean bound;
    /**
     * Tracks whether bindService was called, so unbind skips unbindService, which Android rejects
     * for an unregistered connection.
     */
    private boolean bindRequested;

    public ServiceBinding(Context context, ServiceBindingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void bind() {
        Intent intent = new Intent(context, Service.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    public void unbind() {
        // The binding is released once per bind, whether or not the service has connected yet.
        if (bindRequested) {
            bindRequested = false;
            context.unbindService(connection);
            component = null;
            setBound(false);
        }
    }

    /**
     * Null until the connection arrives, and again after a disconnect or unbind.
     */
    public Service getService() {
        return component;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast only succeeds when the service returns its own ServiceBinder.
            Service.ServiceBinder binder = (Service.ServiceBinder) iBinder;
            component = binder.getService();
            setBound(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The bind request stays active, so unbind is still required.
            component = null;
            setBound(false);
        }
    };

    public final void setBound(boolean enabled) {
        // The listener fires only on real changes; unbinding after a disconnect sends no second
        // false.
        if (bound != enabled) {
            bound = enabled;
            listener.onBoundChanged(this, bound);
        }
    }

    public static interface ServiceBindingListener {
        void onBoundChanged(ServiceBinding binding, boolean bound);
    }
}
