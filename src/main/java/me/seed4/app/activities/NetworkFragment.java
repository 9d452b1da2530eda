/*
 * Shows the saved Wi-Fi networks in a list, merged with live scan results and the current
 * connection, and lets the user remove a saved network or add a new one. update() loads the stored
 * list through NetworkList, fills in signal, lock and connected state from WifiManager, appends
 * the current network when it is not saved, sorts, and hands the result to the adapter.
 * updateWatermark() then swaps the list for a placeholder when the adapter is empty. Both run on
 * resume, after each add or remove, and on each Wi-Fi broadcast caught between onResume and
 * onPause, while the back button reports closing to the hosting activity.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.seed4.app.R;
import me.seed4.app.storage.NetworkList;
import me.seed4.service.notification.NetworkNotification;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;

/**
 * Serves as the adapter's listener for trust requests and as the callback target of both dialogs,
 * which receive this fragment through their newInstance methods.
 */
public class NetworkFragment extends Fragment implements NetworkAdapter.Listener,
        NetworkRemoveFragment.OnFragmentInteractionListener,
        NetworkAddFragment.OnFragmentInteractionListener {

    private ListView list;
    private NetworkAdapter adapter;
    /**
     * Placeholder shown in place of the list when the adapter has no rows.
     */
    private LinearLayout watermark;

    /**
     * Both are created in onActivityCreated; onResume and update() use them, so they rely on that
     * step having run first.
     */
    private WifiManager manager;
    private WifiReceiver receiver;

    /**
     * Set in onAttach and cleared in onDetach, so close() checks it for null.
     */
    private OnFragmentInteractionListener listener;

    public NetworkFragment() {
        // Required empty public constructor
    }

    public static NetworkFragment newInstance() {
        NetworkFragment fragment = new NetworkFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            final Activity activity = getActivity();
            if (activity != null) {

                ImageButton backButton = (ImageButton) view.findViewById(R.id.backButton);
                backButton.setImageResource(R.drawable.ic_ab_back_material);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });

                list = (ListView) view.findViewById(R.id.networks);

                // Header and footer are added with isSelectable false and before setAdapter, which
                // older platform versions require.
                View header = activity.getLayoutInflater().inflate(R.layout.listview_header_network, list, false);
                list.addHeaderView(header, null, false);

                View footer = activity.getLayoutInflater().inflate(R.layout.listview_footer_network, list, false);
                list.addFooterView(footer, null, false);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (id < 0 && id >= adapter.getCount())  {
                            // clicked header or footer
                            return;
                        }
                        // Indexes the adapter by id rather than position, because position also
                        // counts the header row.
                        NetworkAdapter.Network network = (NetworkAdapter.Network) adapter.getItem((int)id);
                        showRemoveDialog(activity, network.getName());
                    }
                });

                // Starts empty; onResume fills it through update().
                adapter = new NetworkAdapter(activity, new ArrayList<NetworkAdapter.Network>(), this);
                list.setAdapter(adapter);

                watermark = (LinearLayout) view.findViewById(R.id.watermark);

                manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                receiver = new WifiReceiver();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            AnalyticsLogger.logScreen("network_page", activity);
            // The list is filled and the watermark set before the receiver is registered, so the
            // screen is current even if no broadcast arrives.
            update();
            updateWatermark();
            activity.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            activity.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity != null) {
            // Unregistering here stops broadcasts from calling update() while the fragment is
            // paused.
            activity.unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a clearer message when the host activity does not implement the
        // callback.
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void close() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    private void update() {
        Activity activity = getActivity();
        if (activity != null) {
            // A null result from the store becomes an empty list, so a connected network can still
            // be appended below.
            ArrayList<NetworkAdapter.Network> networks = NetworkList.load(activity.getApplicationContext());
            if (networks == null) {
                networks = new ArrayList<NetworkAdapter.Network>();
            }

            // With Wi-Fi off, the saved list is shown as stored, with no scan or connection data
            // and no sorting.
            if (manager.isWifiEnabled()) {
                boolean currentNetworkFound = false;
                List<ScanResult> scanResults = manager.getScanResults();
                WifiInfo connection = manager.getConnectionInfo();

                for (NetworkAdapter.Network network : networks) {
                    // Each saved name is matched against every scan result; calculateSignalLevel
                    // with 5 levels gives a value from 0 to 4, and any capability string
                    // containing WPA (including WPA2) or WEP marks the network locked.
                    for (ScanResult scan : scanResults) {
                        if (network.getName().equals(scan.SSID)) {
                            network.setSignal(WifiManager.calculateSignalLevel(scan.level, 5));
                            network.setLocked(scan.capabilities.contains("WPA") || scan.capabilities.contains("WEP"));
                        }
                    }
                    // The connection SSID is usually reported in double quotes, so they are
                    // stripped before comparing with the stored name.
                    if (network.getName().equals(removeQuotes(connection.getSSID()))) {
                        network.setConnected(true);
                        currentNetworkFound = true;
                    }
                }

                // A network id of -1 means no current connection, so only an actual connection
                // that is not already saved is appended, with its signal taken from the
                // connection's RSSI.
                if (!currentNetworkFound && connection.getNetworkId() != -1) {
                    NetworkAdapter.Network currentNetwork = new NetworkAdapter.Network(WifiManager.calculateSignalLevel(connection.getRssi(), 5), false, removeQuotes(connection.getSSID()), true, false);
                    for (ScanResult scan : scanResults) {
                        if (currentNetwork.getName().equals(scan.SSID)) {
                            currentNetwork.setLocked(scan.capabilities.contains("WPA") || scan.capabilities.contains("WEP"));
                        }
                    }
                    networks.add(currentNetwork);
                }

                // Orders rows by NetworkComparator: connected first, then stronger signal, then
                // locked.
                Collections.sort(networks, new NetworkComparator());
            }
            adapter.setNetworks(networks);
        }
    }

    @Override
    public void onNetworkRemove(String networkName) {
        Activity activity = getActivity();
        if (activity != null) {
            ArrayList<NetworkAdapter.Network> networks = NetworkList.load(activity);
            if (networks != null) {
                // ArrayList.remove(Object) matches through equals, so a new Network carrying only
                // the name stands in for the stored entry.
                networks.remove(new NetworkAdapter.Network(0, false, networkName, false, true));
                NetworkList.save(activity.getApplicationContext(), networks);
                update();
                updateWatermark();
            }
        }
    }

    @Override
    public void onTrust(String networkName) {
        Activity activity = getActivity();
        if (activity != null) {
            // Trusting a network from the list opens the add dialog, whose confirmation arrives
            // back in onNetworkAdd.
            showAddDialog(activity, networkName);
        }
    }

    @Override
    public void onNetworkAdd(String networkName) {
        // A null name is ignored and nothing is saved.
        if (networkName != null) {
            Activity activity = getActivity();
            if (activity != null) {
                ArrayList<NetworkAdapter.Network> networks = NetworkList.load(activity.getApplicationContext());
                NetworkAdapter.Network network = new NetworkAdapter.Network(0, false, networkName, false, true);
                if (networks == null) {
                    networks = new ArrayList<NetworkAdapter.Network>();
                    networks.add(network);
                } else {
                    // contains uses equals, so a name already in the list is not added twice.
                    if (!networks.contains(network)) {
                        networks.add(network);
                    }
                }
                NetworkList.saveFirstTrust(activity.getApplicationContext(), false);
                NetworkList.save(activity.getApplicationContext(), networks);
                update();
                updateWatermark();

                // Opens a service connection only to cancel the network notification, then closes
                // it from the callback once it reports open.
                ServiceConnection connection = new ServiceConnection(activity, new ServiceConnection.IServiceConnectionListener() {
                    @Override
                    public void onOpenStateChanged(ServiceConnection connection, boolean isOpen) {
                        if (isOpen && connection != null) {
                            Service service = connection.getService();
                            if (service != null) {
                                NetworkNotification.cancel(service);
                            }
                            connection.close();
                        }
                    }
                });
                connection.open();
            }
        }
    }

    private void updateWatermark() {
        // Counts only the adapter's rows; the header and footer views are not included.
        if (adapter.getCount() == 0) {
            showWatermark();
        } else {
            hideWatermark();
        }
    }

    private void showWatermark() {
        watermark.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
    }

    private void hideWatermark() {
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the list on both scan results and connection state changes, the two actions
     * registered in onResume.
     */
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) ||
                    intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                update();
                updateWatermark();
            }
        }
    }

    /**
     * Strips at most one leading and one trailing quote, e.g. "\"Home\"" becomes "Home" and an
     * unquoted "Home" stays unchanged.
     */
    private String removeQuotes(String str) {
        return str.replaceFirst("^\"", "").replaceFirst("\"$", "");
    }


    private void showRemoveDialog(Activity activity, String name) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one stays on screen.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The back stack entry lets the back key dismiss the dialog; show() adds the fragment and
        // commits the transaction.
        ft.addToBackStack(null);

        NetworkRemoveFragment fragment = NetworkRemoveFragment.newInstance(this, name);
        fragment.show(ft, "dialog");
    }

    private void showAddDialog(Activity activity, String name) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        NetworkAddFragment fragment = NetworkAddFragment.newInstance(this, name);
        fragment.show(ft, "dialog");
    }

    /**
     * Example: two unconnected networks with signals 4 and 2 give 2 - 4 = -2, so the stronger one
     * sorts first; with equal signals a locked network comes before an open one.
     */
    static class NetworkComparator implements Comparator<NetworkAdapter.Network> {
        @Override
        public int compare(NetworkAdapter.Network n1, NetworkAdapter.Network n2) {
            int result = 0;
            if (n1.getConnected() != n2.getConnected()) {
                result = n1.getConnected() ? -1 : 1;
            } else if (n1.getSignal() != n2.getSignal()) {
                result = n2.getSignal() - n1.getSignal();
            } else  if (n1.getLocked() != n2.getLocked()) {
                result = n1.getLocked() ? -1 : 1;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * Implemented by the hosting activity to remove this fragment when the back button is pressed.
     */
    public interface OnFragmentInteractionListener {
        void onClose(Fragment fragment);
    }
}
