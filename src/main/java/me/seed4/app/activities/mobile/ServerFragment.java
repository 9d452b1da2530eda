package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.gms.base.R;

import java.util.ArrayList;

import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.service.notification.Service;

import unnamed.AccountStore;
import unnamed.AcPreferences;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.ServerEntry;
import unnamed.ServerListCallback;
import unnamed.ServerListLoader;
import unnamed.ServerPresenter;
import unnamed.ItemListAdapter;
import unnamed.StatusCallback;
import unnamed.ToggleView;
import unnamed.Analytics;

/**
 * Server picker screen. The hosting activity must implement ServerFragmentListener, or onAttach
 * throws. In WIZARD mode the next button is hidden and onReady is sent once the views are wired.
 */
public class ServerFragment extends Fragment
        implements ServerPresenter.ServerPresenterListener {

    public ServerFragmentListener mListener;

    public ProgressBar mProgressBar;
    public LinearLayout mEmptyView;
    public ListView mServerList;
    public ItemListAdapter mAdapter;
    public LabeledSwitch mAutoSwitch;
    public ServerPresenter mServerPresenter;

    /**
     * The string form is what newInstance writes to the "mode" argument and what onCreate compares
     * against. Renaming a value changes the stored key.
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

    public Mode mode;

    public interface ServerFragmentListener {
        void onFlowFinished(Fragment fragment);

        void onServerSelected(Fragment fragment);

        void onServerConnected(Fragment fragment);

        void onReady(Fragment fragment);
    }

    public ServerFragment() {
    }

    /**
     * The mode is kept in the arguments bundle so it survives the system recreating the fragment.
     */
    public static ServerFragment newInstance(Mode mode) {
        ServerFragment fragment = new ServerFragment();

        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This runs after onCreate and onCreateView, so mode is already parsed and getView() returns
     * the inflated layout. Either null check leaves the screen unwired.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ImageButton next = (AppCompatImageButton) rootView.findViewById(2131296334);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (mode == Mode.WIZARD) {
            next.setVisibility(View.INVISIBLE);
        }

        next.setOnClickListener(v -> onButtonClicked(v));

        mServerList = (ListView) rootView.findViewById(2131296702);
        View listHeader = activity.getLayoutInflater().inflate(2131492990,
                mServerList, false);
        // Header and footer are added as non-selectable rows, so list positions are offset from
        // adapter items. The click handler indexes the adapter by id, not by position.
        mServerList.addHeaderView(listHeader, null, false);

        View listFooter = activity.getLayoutInflater().inflate(2131492986,
                mServerList, false);
        mServerList.addFooterView(listFooter, null, false);
        mServerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mServerList.setOnItemClickListener((
                (parent, view, position, id) ->
                        onServerItemClicked(activity, this, parent, view, position, id)));

        // The adapter starts empty and is filled by the server list load in onResume.
        mAdapter = new ItemListAdapter(activity.getApplicationContext(), new ArrayList<>());
        mServerList.setAdapter(mAdapter);
        mProgressBar = (ProgressBar) rootView.findViewById(2131296661);
        mEmptyView = (LinearLayout) rootView.findViewById(2131296779);

        mAutoSwitch = rootView.findViewById(R.id.auto);
        // The switch shows the stored preference. Toggling it is forwarded to the service and is
        // not written here.
        mAutoSwitch.setOn(AcPreferences.isAutoMode(activity));
        mAutoSwitch.setOnToggledListener(((toggleView, isOn) ->
                onAutoToggled(toggleView, isOn)));

        // The presenter gets the application context, not the activity.
        mServerPresenter = new ServerPresenter(activity.getApplicationContext(), this);
        mServerPresenter.start();

        // Tells the wizard host that this page's views are ready.
        if (mode == Mode.WIZARD) {
            if (mListener != null) {
                mListener.onReady(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(2131492922, container, false);
        // In WIZARD mode the layout's own padding is cleared; NORMAL keeps it.
        switch (mode) {
            case WIZARD:
                view.setPadding(0, 0, 0, 0);
                break;
        }
        return view;
    }

    /**
     * Fails at attach time if the host cannot receive the flow callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ServerFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Anything other than the exact "WIZARD" string selects NORMAL, including a missing key.
     */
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

    /**
     * Cleared so that callbacks arriving after detach do not reach the old host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The list is reloaded on every resume. The progress bar keeps moving until one of the two
     * callbacks stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mode == Mode.WIZARD) {
            Analytics.trackPage("config_page", activity);
        } else {
            Analytics.trackPage("reconfig_page", activity);
        }
        mProgressBar.setMoving(true);
        ServerListLoader.load(new ServerListCallback() {
            @Override
            public void onFailure() {
                refreshEmptyState(ServerFragment.this);
                getProgressBar(ServerFragment.this).setMoving(false);

                // The failure banner appears only when nothing is listed. A failed reload over an
                // already populated list stays silent.
                if (getAdapter(ServerFragment.this).getCount() == 0) {
                    Banner.show(activity, Banner.Type.Failure,
                            activity.getString(2131755377),
                            activity.getString(2131755376));
                }
            }

            @Override
            public void onSuccess(ArrayList<ServerEntry> servers) {
                String server = AccountStore.getAccount(
                        activity.getApplicationContext())
                        .getServer(activity.getApplicationContext());
                // An empty stored server name means no row is preselected.
                if (!server.isEmpty()) {
                    getAdapter(ServerFragment.this).setItems(servers, server);
                } else {
                    getAdapter(ServerFragment.this).setItems(servers, null);
                }

                // Visibility is refreshed only after the adapter holds the new items.
                refreshEmptyState(ServerFragment.this);
                getProgressBar(ServerFragment.this).setMoving(false);
            }
        });
    }

    /**
     * INVISIBLE keeps both views' layout space, so swapping them does not resize the screen.
     */
    public final void showList() {
        mEmptyView.setVisibility(View.INVISIBLE);
        mServerList.setVisibility(View.VISIBLE);
    }

    public final void showEmptyState() {
        mEmptyView.setVisibility(View.VISIBLE);
        mServerList.setVisibility(View.INVISIBLE);
    }

    public final void updateEmptyState() {
        int itemCount = mAdapter.getCount();
        if (itemCount == 0) {
            showEmptyState();
        } else {
            showList();
        }
    }

    /**
     * The next button finishes the flow. The click is ignored while detached.
     */
    private void onButtonClicked(final View v) {
        if (mListener != null) {
            mListener.onFlowFinished(this);
        }
    }

    /**
     * Saves the choice, marks the row, starts fetching that server's config in the background, and
     * notifies the host without waiting for the config.
     */
    private void onServerItemClicked(Activity activity, final Fragment fragment,
                                     final AdapterView<?> parent, final View view,
                                     final int position, final long id) {
        if ((id < 0) && (id >= mAdapter.getCount()))
            return;
        // The id is used as the adapter index.
        final ServerEntry serverEntry = (ServerEntry) mAdapter.getItem((int) id);
        AccountStore.getAccount(activity.getApplicationContext())
                .setServer(activity.getApplicationContext(),
                        serverEntry.name);
        mAdapter.select((int) id);
        final Context context = activity.getApplicationContext();
        // A failed fetch is ignored. On success the returned text is imported through
        // ConfigImporter.
        ApiClient.fetchConfig(
                new StatusCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess(String res) {
                        final ConfigImporter importer = new ConfigImporter(res);
                        ConfigImporter.apply(context, importer);
                    }
                });

        // Both host callbacks fire right after selection, before the config request completes.
        mListener.onServerSelected(fragment);
        mListener.onServerConnected(fragment);
        String type;
        // Analytics labels the pick by the stored auto-connect preference.
        if (AcPreferences.isAutoMode(activity)) {
            type = "auto";
        } else {
            type = "manual";
        }
        Analytics.trackEvent("server",
                serverEntry.name, type, activity);

        //In case of Normal mode and connected state, get disconnected
        Service service = mServerPresenter.getService();
        if (service != null && mode == Mode.NORMAL) {
            service.requestVpnStop();
        }
    }

    /**
     * Without a service the change is not forwarded.
     */
    private void onAutoToggled(final ToggleView toggleView, final boolean isOn) {
        Service service = mServerPresenter.getService();

        if (service == null)
            return;

        if (isOn) {
            service.requestAutoConnectEnable();
        } else {
            service.requestAutoConnectDisable();
        }
    }

    /**
     * VPN state changes need no UI update on this screen.
     */
    @Override
    public void onVpnChanged(final ServerPresenter presenter, final boolean active) {

    }

    /**
     * These static accessors let the anonymous list callback in onResume reach this instance's
     * adapter and views.
     */
    public static ItemListAdapter getAdapter(final ServerFragment serverFragment) {
        return serverFragment.mAdapter;
    }

    public static void refreshEmptyState(final ServerFragment serverFragment) {
        serverFragment.updateEmptyState();
    }

    public static ProgressBar getProgressBar(final ServerFragment serverFragment) {
        return serverFragment.mProgressBar;
    }
}
