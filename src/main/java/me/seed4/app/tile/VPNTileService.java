package me.seed4.app.tile;

import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVPNState;

import unnamed.AcPreferences;
import unnamed.DeviceInfoLoader;

/**
 * TileService exists only from API 24, so this class is limited to that level.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class VPNTileService extends TileService implements DeviceInfoLoader.VpnSessionListener, OpenVPNState.StateListener {

    public DeviceInfoLoader controller = null;

    public VPNTileService() {
    }

    @Override
    public void onSessionChanged(DeviceInfoLoader controller, boolean isConnected) {
        if (isConnected) {
            this.controller = controller;
            controller.getService().addStateListener(this);
            refreshTile(controller.getService().getState());
        } else {
            this.controller = null;
        }
    }

    /**
     * Only CONNECTED makes the tile active; every state other than CONNECTED and DISCONNECTED
     * shows it unavailable, with the not-connected icon.
     */
    public final void refreshTile(final OpenVPNState.ServiceState state) {
        Tile tile = getQsTile();
        switch (state) {
            case CONNECTED:
                // Connected tile icon
                tile.setIcon(Icon.createWithResource(getApplicationContext(), 2131165870));
                tile.setState(Tile.STATE_ACTIVE);
                break;
            case DISCONNECTED:
                tile.setState(Tile.STATE_INACTIVE);
                // Not connected tile icon
                tile.setIcon(Icon.createWithResource(getApplicationContext(), 2131165887));
                break;
            default:
                tile.setState(Tile.STATE_UNAVAILABLE);
                tile.setIcon(Icon.createWithResource(getApplicationContext(), 2131165887));
                break;
        }
        // Changes to the Tile are shown only after updateTile.
        tile.updateTile();
    }

    @Override
    public void onTimeChanged(long elapsed) {
    }

    @Override
    public void onStateChanged(OpenVPNState.ServiceState state) {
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
        boolean autoConnect = AcPreferences.isEnabled(getApplicationContext());
        if (service.getState() == OpenVPNState.ServiceState.CONNECTED) {
            if (autoConnect) {
                service.requestAutoConnectOff();
            } else {
                service.requestVpnStop();
            }
        } else {
            if (autoConnect) {
                service.requestAutoConnectOn();
            } else {
                service.requestVpnStart();
            }
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // A new loader is made each time the tile becomes visible; the session arrives later
        // through onSessionChanged.
        controller = new DeviceInfoLoader(getApplicationContext(), this);
        controller.start();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        controller.stop();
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
