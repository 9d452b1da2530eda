/*
 * Shows a list of Wi-Fi networks built from entries saved in TrustStore, merged with the
 * WifiManager's scan results and current connection, and sorted with connected networks first,
 * then by signal, then saved ones. onActivityCreated wires up the ListView, adapter, WifiManager
 * and receiver. onResume rebuilds the list and registers ScanReceiver, which repeats the rebuild
 * on scan or network-state broadcasts until onPause unregisters it. Tapping a row opens a detail
 * dialog, and onNetworkConnect opens a password dialog. onNetworkSaved and onNetworkForgotten add
 * or remove TrustStore entries and rebuild the list, and the host activity is told of creation,
 * detach and the close button through WifiListListener.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.ezaquarii.ezpermission.EzPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.seed4.app.banner.Banner;
import me.seed4.service.notification.Service;

public class WifiListFragment extends Fragment implements NetworkListAdapter.NetworkActionListener,
                                                          NetworkDetailDialog.NetworkDetailListener,
                                                          PasswordDialog.PasswordDialogListener {

  /**
   * Inner, non-static class, so it can call the enclosing fragment; both accepted actions lead to
   * the same rebuild and placeholder-or-list decision.
   */
  public class ScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // Broadcasts with no action are ignored, so equals is never called on null.
      if (action == null) {
        return;
      }
      if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
          || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        WifiListFragment.this.refreshNetworkList();
        // Runs after the refresh so the placeholder decision sees the new adapter count.
        WifiListFragment.this.updateViewState();
      }
    }
  }

  /**
   * Orders connected items first, then by descending signal level, then saved items before unsaved
   * ones. Items equal on all three compare as 0, and because Collections.sort is stable they keep
   * their TrustStore order.
   */
  public static class NetworkSortComparator implements Comparator<NetworkListAdapter.NetworkItem> {

    @Override
    public int compare(NetworkListAdapter.NetworkItem item1, NetworkListAdapter.NetworkItem item2) {
      if (item1.isConnected() != item2.isConnected()) {
        return (item1.isConnected() ? -1 : 1);
      }
      if (item1.getSignalLevel() != item2.getSignalLevel()) {
        // Higher level sorts first: item1 at level 3 and item2 at level 1 give 1 - 3 = -2, so
        // item1 comes first. Levels from calculateSignalLevel with 5 levels are 0 to 4, so the
        // subtraction cannot overflow.
        return item2.getSignalLevel() - item1.getSignalLevel();
      }
      if (item1.isSaved() != item2.isSaved()) {
        return (item1.isSaved() ? -1 : 1);
      }
      return 0;
    }
  }

  /**
   * Must be implemented by the host activity, which onAttach enforces by casting.
   */
  public interface WifiListListener {

    void onFragmentCreated(WifiListFragment fragment);

    void onFragmentDetached(WifiListFragment fragment);

    void onFlowFinished(Fragment fragment);
  }

  /**
   * Request code passed to EzPermission and matched in onRequestPermissionsResult, so only this
   * fragment's location result is forwarded.
   */
  private static final int PERMISSION_REQUEST = 705;

  /**
   * Null before onAttach and after onDetach; the notify methods check for that.
   */
  public WifiListListener listener;
  /**
   * These views, together with adapter and wifiManager, are set in onActivityCreated, and
   * refreshNetworkList and updateViewState use them without null checks, so those methods must not
   * run before it.
   */
  public LinearLayout placeholderLayout;
  public ListView listView;
  public NetworkListAdapter adapter;
  public ScanReceiver scanReceiver;
  public WifiManager wifiManager;
  public EzPermission permission;

  public WifiListFragment() {
  }

  public static WifiListFragment newInstance() {
    return new WifiListFragment();
  }

  /**
   * Show the password dialog.
   *
   * @param activity Activity to show the dialog on top of.
   * @param ssid     SSID to dispay a password dialog for
   */
  public final void showPasswordDialog(final Activity activity, final String ssid) {
    // Any fragment already tagged "dialog" is removed in the same transaction, so only one dialog
    // is shown at a time. Adding to the back stack lets Back undo the show, and show(ft, tag)
    // commits the transaction.
    final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    final Fragment previous = activity.getFragmentManager().findFragmentByTag("dialog");
    if (null != previous) {
      ft.remove(previous);
    }
    ft.addToBackStack(null);

    PasswordDialog.newInstance(this, ssid).show(ft, "dialog");
  }

  /**
   * Show the network detail dialog
   *
   * @param activity Activity to show the dialog on top of.
   * @param ssid     SSID to display a detail dialog for
   */
  public final void showNetworkDetailDialog(final Activity activity, final String ssid) {
    // Same single-dialog pattern as showPasswordDialog; the shared "dialog" tag makes either
    // dialog replace the other.
    final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    final Fragment previous = activity.getFragmentManager().findFragmentByTag("dialog");
    if (null != previous) {
      ft.remove(previous);
    }
    ft.addToBackStack(null);

    NetworkDetailDialog.newInstance(this, ssid).show(ft, "dialog");
  }

  public final void showPlaceholder() {
    placeholderLayout.setVisibility(View.VISIBLE);
    listView.setVisibility(View.INVISIBLE);
  }

  /**
   * Removes at most one leading and one trailing double quote, since WifiInfo.getSSID returns
   * names in quotes: "Home" with its quotes becomes Home, and an unquoted name comes back
   * unchanged. A null input throws NullPointerException.
   */
  public final String stripQuotes(String input) {
    return input.replaceFirst("^\"", "").replaceFirst("\"$", "");
  }

  public final void showList() {
    placeholderLayout.setVisibility(View.INVISIBLE);
    listView.setVisibility(View.VISIBLE);
  }

  public final void refreshNetworkList() {
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    // Get all the entries from the trust store
    ArrayList<NetworkListAdapter.NetworkItem> networkItems =
        TrustStore.loadTrustedEntries(activity.getApplicationContext());
    // When no stored list exists, an empty one is used, so the merge and the adapter update still
    // run.
    if (networkItems == null) {
      networkItems = new ArrayList<>();
    }

    // With Wi-Fi off, only the stored entries are shown, in their loaded order and with no scan or
    // connection data applied.
    if (wifiManager.isWifiEnabled()) {
      // Get the current scan list
      final List<ScanResult> scanResults = wifiManager.getScanResults();
      // Get the current connected network
      final WifiInfo networkInfo = wifiManager.getConnectionInfo();


      // Iterate through the items and:
      //      1. Update the signal stength for the item
      //      2. Update the security
      //      3. Update the connection status
      boolean connectedSaved = false;
      for (NetworkListAdapter.NetworkItem item : networkItems) {
        // 1 and 2
        for (ScanResult result : scanResults) {
          // SSIDs are matched exactly; if several scan results share an SSID, the last one decides
          // the level and security. calculateSignalLevel with 5 levels gives a value from 0 to 4.
          if (item.getSsid().equals(result.SSID)) {
            item.setSignalLevel(WifiManager.calculateSignalLevel(result.level, 5));
            item.setSecured(result.capabilities.contains("WPA") || result.capabilities.contains("WEP"));
          }
        }
        // 3
        if (item.getSsid().equals(stripQuotes(networkInfo.getSSID()))) {
          item.setConnected(true);
          connectedSaved = true;
        }
      }
      // If there wasn't a connected saved network in our trust store: handle it
      if (!connectedSaved) {
        // A network id of -1 means there is no current connection, so nothing is added. Otherwise
        // the new item takes its level from the connection RSSI rather than from a scan result.
        if (networkInfo.getNetworkId() != -1) {
          // There is a visible connection that we don't know about, add it to our list
          final NetworkListAdapter.NetworkItem connectedItem =
              new NetworkListAdapter.NetworkItem(
              WifiManager.calculateSignalLevel(networkInfo.getRssi(), 5),
              false,
              stripQuotes(networkInfo.getSSID()),
              true,
              false);
          // Security is taken from a scan result with the same SSID when there is one; otherwise
          // the item keeps the value passed to its constructor.
          for (ScanResult result : scanResults) {
            if (connectedItem.getSsid().equals(result.SSID)) {
              connectedItem.setSecured(
                  result.capabilities.contains("WPA") || result.capabilities.contains("WEP"));
            }
          }
          networkItems.add(connectedItem);
        }
      }

      // Sort the list
      Collections.sort(networkItems, new NetworkSortComparator());
    }

    // The adapter gets the rebuilt list even when Wi-Fi is off, so older scan data is not kept.
    adapter.setItems(networkItems);
  }

  public final void updateViewState() {
    // The placeholder is shown when the adapter is empty or when EzPermission.m returns false for
    // ACCESS_FINE_LOCATION; otherwise the list is shown.
    if (adapter.getCount() == 0
        || !EzPermission.m(getActivity(), new ArrayList<>(
              Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION)))) {
      showPlaceholder();
    } else {
      showList();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // If the host does not implement WifiListListener, attaching fails with a ClassCastException
      // naming the activity.
      listener = (WifiListListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final View view = getView();
    if (view == null) {
      return;
    }
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    AppCompatImageButton close = view.findViewById(R.id.close_button);
    // The close button ends the flow: notifyHeaderClicked sends onFlowFinished to the listener.
    close.setOnClickListener(v -> onHeaderClick(v));


    // Get our listview
    listView = view.findViewById(R.id.item_listview);

    // Add the header
    final View headerView =
        activity.getLayoutInflater().inflate(R.layout.frag_wifi_list_header, listView, false);
    // Header and footer are added before setAdapter, which older ListView versions require, and
    // the false argument makes them unselectable.
    listView.addHeaderView(headerView, null, false);

    // Add the footer
    final View footerView =
        activity.getLayoutInflater().inflate(R.layout.frag_wifi_list_footer, listView, false);
    listView.addFooterView(footerView, null, false);

    listView.setOnItemClickListener((parent, child, position, id) -> {
        this.onItemClick(activity, parent, child, position, id);
      });
    // Wire up the list adapter
    adapter = new NetworkListAdapter(activity, new ArrayList<>(), this);
    // The adapter starts empty and is filled by refreshNetworkList in onResume.
    listView.setAdapter(adapter);

    // Get the placeholder view
    placeholderLayout = view.findViewById(R.id.placeholder_layout);

    // Get the wifi manager
    wifiManager =
        (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    // Created here, but registered only in onResume and unregistered in onPause.
    scanReceiver = new WifiListFragment.ScanReceiver();

    // The listener is told only after the views, adapter and WifiManager exist.
    notifyCreated();

    // The callbacks passed here show the denied dialog, the rationale banner and the denied
    // banner. The last lambda negates the same location-permission check that updateViewState
    // uses.
    permission = new EzPermission(
        activity,
        PERMISSION_REQUEST,
        true,
        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
        () -> { /* noop */ },
        () -> showPermissionDeniedDialog(activity),
        () -> showRationaleBanner(activity),
        () -> showDeniedBanner(activity),
        null,
        () -> !EzPermission.m(activity,
          new ArrayList<>(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION))),
        null
    );

    // Called only after permission is assigned; onRequestPermissionsResult later forwards results
    // to this same instance.
    permission.k();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_wifi_list, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Notifies before clearing listener, because notifyDetached does nothing once listener is
    // null.
    notifyDetached();

    listener = null;
  }

  private void onHeaderClick(View view) {
    notifyHeaderClicked();
  }

  private void onItemClick(Activity activity, AdapterView<?> parent, View child, int id, long l) {
    if (l < 0 && l >= adapter.getCount()) {
      return;
    }
    // The row id l, cast to int, is used as the adapter index to get the tapped item's SSID.
    showNetworkDetailDialog(activity,
        ((NetworkListAdapter.NetworkItem) adapter.getItem((int) l)).getSsid());
  }

  @Override
  public void onPause() {
    final Activity activity = getActivity();
    if (activity != null) {
      // Balances the registration made in onResume.
      activity.unregisterReceiver(scanReceiver);
    }
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      // Only this fragment's request code is forwarded to the EzPermission instance; other codes
      // are ignored.
      case PERMISSION_REQUEST:
        permission.o(requestCode, permissions, grantResults);
        break;
      default:
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    Analytics.logPageView("network_page", activity);

    // The list is rebuilt before the receiver is registered, so it is current even if no broadcast
    // arrives.
    refreshNetworkList();
    updateViewState();

    // The same receiver is registered once per action, each with its own filter.
    activity.registerReceiver(
        scanReceiver,
        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    activity.registerReceiver(
        scanReceiver,
        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
  }

  @Override
  public void onNetworkSaved(String ssid) {
    if (ssid == null) {
      return;
    }
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    ArrayList<NetworkListAdapter.NetworkItem> list =
        TrustStore.loadTrustedEntries(activity.getApplicationContext());
    // Built with the same arguments as the item onNetworkForgotten removes, so both contains and
    // remove depend on NetworkItem.equals. The level of 0 is replaced by the merge in
    // refreshNetworkList when a scan result matches.
    final NetworkListAdapter.NetworkItem item =
        new NetworkListAdapter.NetworkItem(0, false, ssid,
        false, true);
    if (list == null) {
      list = new ArrayList<>();
      list.add(item);
    } else {
      // An equal entry is not added again, so saving the same SSID twice keeps one entry as far as
      // equals decides.
      if (!list.contains(item)) {
        list.add(item);
      }
    }
    TrustStore.setTrustEnabled(activity.getApplicationContext(), false);
    TrustStore.saveTrustedEntries(activity.getApplicationContext(), list);
    refreshNetworkList();

    updateViewState();

    DeviceInfoLoader deviceInfoLoader =
        new DeviceInfoLoader(activity, (deviceInfo, success) -> {
            // A notification is cancelled only when the loader reports success with device info
            // that has a non-null service.
            if (success && (deviceInfo != null)) {
              final Service service = deviceInfo.getService();
              if (service != null) {
                NotificationHelper.cancelNotification(service);
              }
            }
          });
    deviceInfoLoader.load();
  }

  @Override
  public void onNetworkForgotten(String ssid) {
    // Remove a saved network
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    final ArrayList<NetworkListAdapter.NetworkItem> list =
        TrustStore.loadTrustedEntries(activity);
    // With no stored list there is nothing to forget, and the list is not refreshed.
    if (list == null) {
      return;
    }

    // ArrayList.remove(Object) drops only the first entry equal to an item built from this SSID;
    // if none matches, the list is saved unchanged.
    list.remove(new NetworkListAdapter.NetworkItem(0, false,
        ssid, false, true));
    TrustStore.saveTrustedEntries(activity.getApplicationContext(), list);
    refreshNetworkList();
    updateViewState();
  }

  @Override
  public void onNetworkConnect(String ssid) {
    // Show the password dialog
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    showPasswordDialog(activity, ssid);
  }

  public final void notifyHeaderClicked() {
    if (listener != null) {
      listener.onFlowFinished(this);
    }
  }

  public final void notifyDetached() {
    if (listener != null) {
      listener.onFragmentDetached(this);
    }
  }

  public final void notifyCreated() {
    if (listener != null) {
      listener.onFragmentCreated(this);
    }
  }

  /**
   * Bound to the positive button of the permission-denied dialog.
   */
  private void onRationaleConfirmed(DialogInterface dialogInterface, int i) {
    permission.a();
  }

  private void showPermissionDeniedDialog(Activity activity) {
    final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    dialog.setTitle(R.string.permission_location_banner_title);
    dialog.setMessage(R.string.permission_location_banner_body_denied);
    dialog.setPositiveButton(R.string.permission_location_banner_denied_accept,
                             (dialogInterface, i) -> onRationaleConfirmed(
                                dialogInterface, i));
    dialog.create().show();
  }

  private void showRationaleBanner(Activity activity) {
    // Shows a warning banner with the location permission title and the rationale text.
    Banner.show(activity,
                Banner.Type.Warning,
                getString(R.string.permission_location_banner_title),
                getString(R.string.permission_location_banner_body_rationale));
  }

  private void showDeniedBanner(Activity activity) {
    Banner.show(activity,
                Banner.Type.Warning,
                getString(R.string.permission_location_banner_title),
                getString(R.string.permission_location_banner_body_rationale));
  }
}
