/*
 * Shows the stored trusted Wi-Fi networks merged with live scan data, and lets the user trust or
 * remove networks through dialog fragments that report back here. onActivityCreated builds the
 * list, adapter and Wi-Fi manager and asks for location permission when it is missing. While the
 * screen is resumed, scan and state broadcasts, like the add and remove callbacks, run update and
 * then updateWatermark. update reloads the repository list, adds signal, lock and connected flags
 * from scan data, appends an untrusted connected network, sorts, and passes the result to the
 * adapter. The host activity is told when the screen starts, finishes and should close.
 */
package me.seed4.app.activities.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.androidisland.ezpermission.EzPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.storage.NetworkListRepository;
import me.seed4.service.notification.NetworkNotificationManager;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;

@AndroidEntryPoint
public class NetworkFragment extends Hilt_NetworkFragment implements NetworkAdapter.Listener, NetworkRemoveFragment.OnFragmentInteractionListener, NetworkAddFragment.OnFragmentInteractionListener {
    /**
     * Host callback, set in onAttach and cleared in onDetach; every use checks for null first.
     */
    private OnFragmentInteractionListener listener;

    @Inject
    NetworkNotificationManager networkNotificationManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    NetworkListRepository networkList;

    /**
     * Wi-Fi system service from the application context; update reads its enabled state, scan
     * results and connection info.
     */
    private WifiManager manager;
    /**
     * One receiver instance, registered in onResume and unregistered in onPause, so broadcasts
     * refresh the list only while the screen is in the foreground.
     */
    private WifiReceiver receiver;
    private NetworkAdapter adapter;
    private ListView list;
    /**
     * Shown in place of the list when the adapter is empty or location permission is missing; see
     * updateWatermark.
     */
    private LinearLayout watermark;
    private EzPermission helper;


    public static NetworkFragment newInstance() {
        NetworkFragment fragment = new NetworkFragment();
        return fragment;
    }

    public NetworkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a view or activity none of the lookups below can run, so setup is skipped.
        View view = getView();
        if (view == null) { return; }

        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        AppCompatImageButton back = view.findViewById(R.id.backButton);
        back.setOnClickListener((v) -> close());

        list = view.findViewById(R.id.networks);

        LayoutInflater inflater = activity.getLayoutInflater();

        // Header and footer are added as non-selectable rows, so tapping them does not reach the
        // item click listener.
        View header = inflater.inflate(R.layout.listview_header_network, list, false);
        list.addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.listview_footer_network, list, false);
        list.addFooterView(footer, null, false);

        // The id is used directly as an adapter index; any id outside 0 to count-1 is ignored
        // before the cast. The adapter field is read only when a click arrives, after it has been
        // assigned below.
        list.setOnItemClickListener((parent, view1, position, id) -> {
            if ((id < 0) || (id >= adapter.getCount())) { return; }
            showRemoveDialog(activity, ((NetworkAdapter.Network) adapter.getItem((int) id)).getName());
        });

        // Starts empty; the first update in onResume fills it.
        adapter = new NetworkAdapter(activity, new ArrayList<NetworkAdapter.Network>(), this);
        list.setAdapter(adapter);

        watermark = view.findViewById(R.id.watermark);

        manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        receiver = new WifiReceiver();

        // Paired with networkFinished in onDetach.
        networkStarted();

        // Wi-Fi scan results depend on fine location permission. When it is missing, an
        // explanation dialog comes first, and only its continue button starts the system request.
        if (!EzPermission.Companion.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.network_permission_title);
            builder.setMessage(R.string.network_permission_message);

            builder.setPositiveButton(R.string.network_permission_continue, (dialog, which) -> {
                EzPermission.Companion.with(activity).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request((granted, denied, permanentlyDenied) -> {
                    // Checked again after the request returns, so a warning banner appears only if
                    // the permission is still not granted.
                    if (!EzPermission.Companion.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Banner.show(activity, Banner.Type.Warning, getString(R.string.network_permission_title), getString(R.string.network_permission_rejected));
                    }
                    // The request callback expects a return value; nothing is needed, so null is
                    // returned.
                    return null;
                });
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity == null) { return; }

        // Logged on each resume, tagged with the host activity's class name.
        analyticsLogger.logScreen("network_page", activity.getClass().getSimpleName());

        // Refreshed before registering, so the list is current even if no broadcast arrives.
        update();
        updateWatermark();

        // The same receiver is registered for both actions; onReceive checks the action again.
        activity.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        activity.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }


    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }

        super.onPause();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Must run before the listener is cleared, because networkFinished goes through the
        // listener and does nothing once it is null.
        networkFinished();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onClose(Fragment fragment);
        void onNetworkStarted(NetworkFragment fragment);
        void onNetworkFinished(NetworkFragment fragment);
    }

    private void close() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Builds the list fresh from the repository on each call. Flags set here are never saved, so
     * they reflect only the current scan.
     */
    private void update() {
        if (getActivity() == null) { return; }

        List<NetworkAdapter.Network> networks = networkList.load();

        // With Wi-Fi off, the stored networks are shown as loaded, unsorted and without live data.
        if (manager.isWifiEnabled()) {
            List<ScanResult> results = manager.getScanResults();
            WifiInfo info = manager.getConnectionInfo();

            boolean found = false;

            // Each stored network is matched by exact SSID against every scan result; if several
            // results share an SSID, the last one wins. Signal is bucketed into 0 to 4 from the
            // RSSI, and capabilities such as "[WPA2-PSK-CCMP][ESS]" contain "WPA", so that network
            // counts as locked, while "[ESS]" does not.
            for (NetworkAdapter.Network network : networks) {
                for (ScanResult result : results) {
                    if (network.getName().equals(result.SSID)) {
                        network.setSignal(WifiManager.calculateSignalLevel(result.level, 5));
                        network.setLocked(result.capabilities.contains("WPA") || result.capabilities.contains("WEP"));

                    }
                }

                // The connection SSID has its quotes stripped before comparing, since scan result
                // SSIDs carry none.
                if (network.getName().equals(removeQuotes(info.getSSID()))) {
                    network.setConnected(true);
                    found = true;
                }
            }

            // Show the currently connected network even if it is not trusted yet
            if (!found && (info.getNetworkId() != -1)) {
                // A network id of -1 means no network is currently connected. The added entry
                // takes its signal from the connection RSSI, bucketed the same way, and its lock
                // state from any scan result with the same SSID.
                NetworkAdapter.Network network = new NetworkAdapter.Network(WifiManager.calculateSignalLevel(info.getRssi(), 5), false, removeQuotes(info.getSSID()), true, false);

                for (ScanResult result : results) {
                    if (network.getName().equals(result.SSID)) {
                        network.setLocked(result.capabilities.contains("WPA") || result.capabilities.contains("WEP"));
                    }
                }

                // Added only to this display list and never saved, so the network stays untrusted
                // until the user trusts it.
                networks.add(network);
            }

            // Sorted only when Wi-Fi is on; see NetworkComparator for the order.
            Collections.sort(networks, new NetworkComparator());
        }

        adapter.setNetworks(networks);
    }

    @Override
    public void onNetworkRemove(String name) {
        if (getActivity() == null) { return; }

        List<NetworkAdapter.Network> networks = networkList.load();

        networks.remove(new NetworkAdapter.Network(0, false, name, false, true));

        networkList.save(networks);

        update();
        updateWatermark();
    }

    @Override
    public void onTrust(String name) {
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        showAddDialog(activity, name);
    }

    @Override
    public void onNetworkAdd(String name) {
        // A null name is ignored. The contains check uses Network equality, so trusting an already
        // stored network does not add a duplicate.
        if (name == null) { return; }
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        List<NetworkAdapter.Network> networks = networkList.load();

        NetworkAdapter.Network needle = new NetworkAdapter.Network(0, false, name, false, true);

        if (!networks.contains(needle)) {
            networks.add(needle);
        }

        // The repository's first-trust flag is saved as false before the list itself is saved.
        networkList.saveFirstTrust(false);
        networkList.save(networks);

        update();
        updateWatermark();

        (new ServiceConnection(activity, (connection, success) -> {
            // Binds to the service asynchronously. On success it cancels the network notification
            // through the service and then closes the connection; on failure nothing happens here.
            if (success && (connection != null)) {
                Service service = connection.getService();
                if (service != null) {
                    networkNotificationManager.cancel(service);
                }
                connection.close();
            }
        })).open();
    }

    /**
     * Orders connected networks first, then stronger signal, then locked before open. Full ties
     * return 0, and Collections.sort is stable, so tied entries keep their repository order.
     */
    static class NetworkComparator implements Comparator<NetworkAdapter.Network> {
        @Override
        public int compare(NetworkAdapter.Network lhs, NetworkAdapter.Network rhs) {
            if (lhs.getConnected() != rhs.getConnected()) {
                if (!lhs.getConnected()) {
                    return 1;
                } else {
                    return -1;
                }
            }

            if (lhs.getSignal() != rhs.getSignal()) {
                // Sorts signal in descending order: with lhs 3 and rhs 1 the result is 1-3 = -2,
                // so lhs comes first. Levels stay within 0 to 4, so the subtraction cannot
                // overflow.
                return rhs.getSignal() - lhs.getSignal();
            }

            if (lhs.getLocked() != rhs.getLocked()) {
                // An open lhs returns positive, so it sorts after a locked rhs.
                if (!lhs.getLocked()) {
                    return 1;
                } else {
                    return -1;
                }
            }

            return 0;
        }
    }

    private void updateWatermark() {
        // getCount counts adapter rows only, not the header or footer. The list is shown only with
        // at least one network and location permission granted.
        if ((adapter.getCount() != 0) && EzPermission.Companion.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            hideWatermark();
        } else {
            showWatermark();
        }
    }

    private void showWatermark() {
        watermark.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space.
        list.setVisibility(View.INVISIBLE);
    }

    private void hideWatermark() {
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
    }

    private void networkStarted() {
        if (listener != null) {
            listener.onNetworkStarted(NetworkFragment.this);
        }
    }

    private void networkFinished() {
        if (listener != null) {
            listener.onNetworkFinished(NetworkFragment.this);
        }
    }

    // WifiInfo reports the SSID wrapped in double quotes
    private String removeQuotes(String name) {
        // Strips one leading and one trailing double quote, so Home wrapped in quotes becomes
        // Home; a name without quotes comes back unchanged.
        return name.replaceFirst("^\"", "").replaceFirst("\"$", "");
    }

    /**
     * An inner class, so it can call update on this fragment. It is registered without a handler,
     * so it runs on the main thread.
     */
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((action != null) && (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))) {
                update();
                updateWatermark();
            }
        }
    }

    private void showRemoveDialog(FragmentActivity activity, String name) {
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // at most one add or remove dialog is open. The back stack entry lets Back dismiss the
        // dialog, and show commits the transaction.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        Fragment previousFragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (previousFragment != null) {
            transaction.remove(previousFragment);
        }
        transaction.addToBackStack(null);

        NetworkRemoveFragment fragment = NetworkRemoveFragment.newInstance(NetworkFragment.this, name);
        fragment.show(transaction, "dialog");
    }

    private void showAddDialog(FragmentActivity activity, String name) {
        // Same sequence as showRemoveDialog, but opens the add dialog.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        Fragment previousFragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (previousFragment != null) {
            transaction.remove(previousFragment);
        }
        transaction.addToBackStack(null);

        NetworkAddFragment fragment = NetworkAddFragment.newInstance(NetworkFragment.this, name);
        fragment.show(transaction, "dialog");
    }
}
