/*
 * Shows the VPN state on a Quick Settings tile and toggles the VPN when the tile is tapped. Each
 * time the tile starts listening, it opens a new ServiceConnection. Once that connection reports
 * it is open, the tile registers as a state listener and redraws from the service's current state.
 * Later state changes redraw it again. A tap reads the stored auto-connect flag to choose between
 * start/stop and auto-connect on/off. When the tile stops listening, it unregisters and closes the
 * connection.
 */
package me.seed4.app.tile;

import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import me.seed4.app.R;
import me.seed4.app.storage.AutoConnect;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;
import me.seed4.service.vpn.OpenVPNState;

@RequiresApi(api = Build.VERSION_CODES.N)
@AndroidEntryPoint
public class VPNTileService extends Hilt_VPNTileService implements ServiceConnection.IServiceConnectionListener, OpenVPNState.StateListener {

    /**
     * Read on every tap, so a changed preference takes effect on the next click.
     */
    @Inject AutoConnect autoConnect;

    /**
     * Stays null until the tile first starts listening, which is why onClick checks it.
     */
    public ServiceConnection controller = null;

    public VPNTileService() {
    }

    @Override
    public void onOpenStateChanged(ServiceConnection controller, boolean isConnected) {
        // The listener is added only on a successful open; a disconnected callback leaves the tile
        // showing its last drawn state.
        if (isConnected) {
            controller.getService().addStateListener(this);
            refreshTile(controller.getService().getState());
        }
    }

    /**
     * CONNECTED draws an active tile with the "on" icon, DISCONNECTED an inactive one, and every
     * other state an unavailable one with the "off" icon.
     */
    public final void refreshTile(final OpenVPNState.ServiceState state) {
        Tile tile = getQsTile();
        switch (state) {
            case CONNECTED:
                // Connected tile icon
                tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.security_on));
                tile.setState(Tile.STATE_ACTIVE);
                break;
            case DISCONNECTED:
                tile.setState(Tile.STATE_INACTIVE);
                // Not connected tile icon
                tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.security_off));
                break;
            default:
                tile.setState(Tile.STATE_UNAVAILABLE);
                tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.security_off));
                break;
        }
        // The setters only change the local Tile object; updateTile pushes the change to the
        // system UI.
        tile.updateTile();
    }

    @Override
    public void serviceConnectionTime(long elapsed) {
    }

    @Override
    public void serviceStateChanged(OpenVPNState.ServiceState state) {
        refreshTile(state);
    }

    @Override
    public void onClick() {
        super.onClick();
        if (controller == null) {
            return;
        }
        Service service = controller.getService();
        if (service == null) {
            return;
        }
        // For example, CONNECTED with auto-connect enabled calls autoConnectOff, while any
        // non-connected state without it calls start.
        boolean autoConnect = this.autoConnect.loadEnabled();
        if (service.getState() == OpenVPNState.ServiceState.CONNECTED) {
            if (autoConnect) {
                service.autoConnectOff();
            } else {
                service.stop();
            }
        } else {
            if (autoConnect) {
                service.autoConnectOn();
            } else {
                service.start();
            }
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // A new binding is made each time the tile becomes visible; the service arrives later
        // through onOpenStateChanged.
        controller = new ServiceConnection(getApplicationContext(), this);
        controller.open();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // Removing the listener before closing stops the service from calling back into a tile
        // that is no longer listening.
        Service service = controller.getService();
        if (service != null) {
            service.removeStateListener(this);
        }
        controller.close();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }
}
