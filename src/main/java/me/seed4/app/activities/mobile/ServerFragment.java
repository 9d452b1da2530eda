/*
 * Shows the server list, lets the user pick a server and toggle auto-connect, and reports the pick
 * to the hosting activity through OnFragmentInteractionListener. onCreate reads the mode from the
 * arguments that newInstance wrote. onCreateView and onActivityCreated build the list, search box
 * and switch, and open the service connection. onResume fetches the servers through the cache and
 * fills the adapter, with the stored choice preselected. A pick saves the server's short name,
 * downloads its profile while Back is blocked, tells the host afterwards and, in NORMAL mode,
 * stops a bound service; onDestroyView closes the connection.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientNasDisplayHandler;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.model.Nas;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.Favorites;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;

/**
 * Server picker screen. The hosting activity must implement OnFragmentInteractionListener, or
 * onAttach throws. In WIZARD mode the back button is hidden.
 */
@AndroidEntryPoint
public class ServerFragment extends Hilt_ServerFragment
        implements ServiceConnection.IServiceConnectionListener {

    @Inject
    AccountManager accountManager;
    @Inject
    AnalyticsLogger analyticsLogger;
    @Inject
    AutoConnect autoConnect;
    @Inject
    ClientCache clientCache;
    @Inject
    ClientInstance client;
    @Inject
    Favorites favorites;
    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;
    @Inject
    ProxyListManager proxyListManager;
    @Inject
    ServerInfo serverInfo;

    /**
     * Set in onAttach and cleared in onDetach. The asynchronous download callback and the back
     * button check it for null before use.
     */
    public OnFragmentInteractionListener mListener;

    public ProgressBar mProgressBar;
    public LinearLayout mEmptyView;
    public ListView mServerList;
    public ServerAdapter mAdapter;
    public LabeledSwitch mAutoSwitch;
    /**
     * Opened at the end of onActivityCreated and closed in onDestroyView. Its getService result
     * may be null, and both the auto switch and the pick handler check for that.
     */
    public ServiceConnection mConnection;

    /**
     * newInstance stores the string form under the "mode" argument, and onCreate compares against
     * it.
     */
    public enum Mode {
        WIZARD("WIZARD"),
        NORMAL("NORMAL");

        private final String mode;

        Mode(final String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }
    }

    /**
     * Set only in onCreate, from the arguments. Any stored value other than "WIZARD" becomes
     * NORMAL.
     */
    public Mode mode;

    /**
     * onBlockBack and onUnblockBack bracket a profile download. onDetach also sends onUnblockBack,
     * so the host is not left blocked when the fragment goes away mid-download.
     */
    public interface OnFragmentInteractionListener {
        void onServerSelected(Fragment fragment);

        void onClose(Fragment fragment);

        void onBlockBack(Fragment fragment);

        void onUnblockBack(Fragment fragment);
    }

    public ServerFragment() {
    }

    /**
     * The mode travels in the arguments bundle, which the platform keeps when it re-creates the
     * fragment.
     */
    public static ServerFragment newInstance(Mode mode) {
        ServerFragment fragment = new ServerFragment();

        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup needs both the view and the activity; without either, nothing below runs.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // In WIZARD mode the button is made invisible rather than removed, so it keeps its space
        // in the layout.
        ImageButton next = (AppCompatImageButton) rootView.findViewById(R.id.backButton);
        if (mode == Mode.WIZARD) {
            next.setVisibility(View.INVISIBLE);
        }

        next.setOnClickListener(v -> onButtonClicked(v));

        mServerList = (ListView) rootView.findViewById(R.id.servers);
        // The footer is added as a non-selectable row. The click handler indexes the adapter by
        // id, not by position, so header rows would not shift it either.
        View listFooter = activity.getLayoutInflater().inflate(R.layout.listview_footer_server,
                mServerList, false);
        mServerList.addFooterView(listFooter, null, false);
        mServerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The lambda captures the activity and this fragment so the handler can pass them on to
        // the host callbacks.
        mServerList.setOnItemClickListener((
                (parent, view, position, id) ->
                        onServerItemClicked(activity, this, parent, view, position, id)));

        // The adapter starts empty. onResume fills it once the server list arrives, and the search
        // query filters what it reports.
        mAdapter = new ServerAdapter(activity.getApplicationContext(), new ArrayList<>(), serverInfo, favorites);
        mServerList.setAdapter(mAdapter);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.watermark);

        // The search narrows the list as the user types.
        SearchView search = rootView.findViewById(R.id.serverSearchView);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Filtering changes the adapter's count, so the watermark is re-evaluated after
                // every keystroke.
                mAdapter.setQuery(text);
                updateEmptyState();
                return true;
            }
        });

        mAutoSwitch = rootView.findViewById(R.id.auto);
        // The switch shows the stored auto-connect setting. Toggling it sends a request to the
        // service instead of writing the setting here.
        mAutoSwitch.setOn(autoConnect.loadEnabled());
        mAutoSwitch.setOnToggledListener(((toggleView, isOn) ->
                onAutoToggled(toggleView, isOn)));

        // The connection gets the application context, not the activity.
        mConnection = new ServiceConnection(activity.getApplicationContext(), this);
        mConnection.open();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mConnection.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_server, container, false);
        // Only WIZARD alters the inflated view, by removing all padding; NORMAL keeps the layout's
        // padding.
        switch (mode) {
            case WIZARD:
                view.setPadding(0, 0, 0, 0);
                break;
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the interface the activity lacks.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String argument = getArguments().getString("mode");
            if (Mode.WIZARD.toString().equals(argument)) {
                mode = Mode.WIZARD;
            } else {
                mode = Mode.NORMAL;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases Back before dropping the listener. A download that finishes later then reaches
        // onProfileLoaded with no listener and tells the host nothing.
        if (mListener != null) {
            mListener.onUnblockBack(this);
        }
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The screen is logged as config_page in WIZARD mode and as reconfig_page otherwise,
        // tagged with the activity's class name.
        if (mode == Mode.WIZARD) {
            analyticsLogger.logScreen("config_page", activity.getClass().getSimpleName());
        } else {
            analyticsLogger.logScreen("reconfig_page", activity.getClass().getSimpleName());
        }
        // The progress bar keeps moving until one of the two callbacks stops it.
        mProgressBar.setMoving(true);
        clientCache.nasDisplay(new ClientNasDisplayHandler() {
            @Override
            public void onFailure() {
                refreshEmptyState(ServerFragment.this);
                getProgressBar(ServerFragment.this).setMoving(false);

                // The failure banner appears only when nothing is listed. A failure after an
                // earlier successful load keeps the old rows and shows no banner.
                if (getAdapter(ServerFragment.this).getCount() == 0) {
                    Banner.show(activity, Banner.Type.Failure,
                            activity.getString(R.string.server_error_title),
                            activity.getString(R.string.server_error_description));
                }
            }

            @Override
            public void onSuccess(ArrayList<Nas> servers) {
                // The proxy list keeps the full list, with every server of each location.
                proxyListManager.saveServers(servers);
                AccountStorage storage = accountManager.getStorageForActiveAccount();
                // With no active account the saved name counts as empty, so setServers gets null
                // and no row is preselected.
                String server = (storage != null) ? storage.loadServer() : "";
                if (!server.isEmpty()) {
                    getAdapter(ServerFragment.this).setServers(servers, server);
                } else {
                    getAdapter(ServerFragment.this).setServers(servers, null);
                }

                refreshEmptyState(ServerFragment.this);
                getProgressBar(ServerFragment.this).setMoving(false);
            }
        });
    }

    public final void showList() {
        // The hidden view is made INVISIBLE rather than GONE, so the layout keeps its space.
        mEmptyView.setVisibility(View.INVISIBLE);
        mServerList.setVisibility(View.VISIBLE);
    }

    public final void showEmptyState() {
        mEmptyView.setVisibility(View.VISIBLE);
        mServerList.setVisibility(View.INVISIBLE);
    }

    public final void updateEmptyState() {
        // Uses the adapter's own count, which excludes the ListView footer. Example: a query that
        // matches no server gives 0, so the watermark replaces the list.
        int itemCount = mAdapter.getCount();
        if (itemCount == 0) {
            showEmptyState();
        } else {
            showList();
        }
    }

    /**
     * The back button closes the screen. The click is ignored while detached.
     */
    private void onButtonClicked(final View v) {
        // onClose is sent only while attached.
        if (mListener != null) {
            mListener.onClose(this);
        }
    }

    /**
     * Saves the choice, marks the row and fetches that server's profile; Back is blocked until the
     * fetch ends, then the host is told of the selection.
     */
    private void onServerItemClicked(Activity activity, final Fragment fragment,
                                     final AdapterView<?> parent, final View view,
                                     final int position, final long id) {
        // Example: with 10 servers, ids 0 to 9 pass, and any other id returns before any state
        // changes.
        if ((id < 0) || (id >= mAdapter.getCount()))
            return;
        final Nas serverEntry = (Nas) mAdapter.getItem((int) id);
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage != null) {
            // Only the short name is stored. The next onResume passes it to setServers to
            // preselect the row.
            storage.saveServer(serverEntry.getShortname());
        }
        mAdapter.setSelected((int) id);
        // Back stays blocked until onProfileLoaded runs from either download callback.
        mListener.onBlockBack(fragment);
        mProgressBar.setMoving(true);
        // A failed fetch keeps the saved profile. On success the returned text is saved as the
        // profile template.
        client.nasDownload(serverEntry.getShortname(),
                new ClientNasDownloadHandler() {
                    @Override
                    public void onFailure() {
                        onProfileLoaded(fragment);
                    }

                    @Override
                    public void onSuccess(String res) {
                        openVpnProfileTemplate.save(res);
                        onProfileLoaded(fragment);
                    }
                });

        String type;
        // The analytics action records whether auto-connect was enabled at the moment of the pick.
        if (autoConnect.loadEnabled()) {
            type = "auto";
        } else {
            type = "manual";
        }
        analyticsLogger.logAction("server",
                serverEntry.getShortname(), type);

        //In case of Normal mode and connected state, get disconnected
        Service service = mConnection.getService();
        // In WIZARD mode a bound service is left running.
        if (service != null && mode == Mode.NORMAL) {
            service.stop();
        }
    }

    /**
     * Ends the fetch started by a pick; the host is told only while it is attached.
     */
    private void onProfileLoaded(final Fragment fragment) {
        // The progress bar is stopped even when the fragment has detached in the meantime.
        mProgressBar.setMoving(false);
        if (mListener != null) {
            mListener.onUnblockBack(fragment);
            mListener.onServerSelected(fragment);
        }
    }

    private void onAutoToggled(final ToggleableView toggleView, final boolean isOn) {
        Service service = mConnection.getService();

        // With no service, the switch changes only its own look; no request is sent and nothing is
        // stored.
        if (service == null)
            return;

        if (isOn) {
            service.requestAutoConnectEnable();
        } else {
            service.requestAutoConnectDisable();
        }
    }

    /**
     * Binding changes need no UI update on this screen.
     */
    @Override
    public void onOpenStateChanged(final ServiceConnection connection, final boolean opened) {

    }

    /**
     * Static accessors used by the anonymous handler in onResume, which reaches the fragment
     * through ServerFragment.this.
     */
    public static ServerAdapter getAdapter(final ServerFragment serverFragment) {
        return serverFragment.mAdapter;
    }

    public static void refreshEmptyState(final ServerFragment serverFragment) {
        serverFragment.updateEmptyState();
    }

    public static ProgressBar getProgressBar(final ServerFragment serverFragment) {
        return serverFragment.mProgressBar;
    }
}
