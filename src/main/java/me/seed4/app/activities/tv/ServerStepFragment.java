package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.R;

import unnamed.AccountStore;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.CountryCodes;
import unnamed.ServerEntry;
import unnamed.ServerListCallback;
import unnamed.ServerListLoader;
import unnamed.StatusCallback;

// Wizard step listing one server per country.
// The chosen country is stored and the parent activity is notified.
public class ServerStepFragment extends GuidedStepFragment {

    /**
     * Filled when the loader calls back and null before that. An action id is an index into this
     * list.
     */
    public ArrayList<ServerEntry> servers;
    public OnServerSelectedListener listener;

    // keeps the first server of each country
    public final ArrayList<ServerEntry> removeDuplicates(ArrayList<ServerEntry> raw) {
        // The first entry per country code is kept and the input order is preserved. For example,
        // US, DE, US gives US, DE.
        ArrayList<ServerEntry> servers = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        for (ServerEntry entry : raw) {
            if (!codes.contains(entry.countryCode)) {
                servers.add(entry);
                codes.add(entry.countryCode);
            }
        }
        return servers;
    }

    public void notifyListener() {
        if (listener != null)
            listener.onServerChosen(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ServerStepFragment.OnServerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateButtonActions(actions, savedInstanceState);

        // Rows are added only when the loader calls back. A failure adds none.
        ServerListLoader.load(new ServerListCallback() {

            @Override
            public void onFailure() { }

            @Override
            public void onLoaded(ArrayList<ServerEntry> servers) {
                // Duplicates are removed before storing, so each action id matches an index in the
                // stored list.
                servers = removeDuplicates(servers);
                ServerStepFragment.this.servers = servers;

                for (int i = 0; i < servers.size(); i++) {
                    ServerEntry server = servers.get(i);

                    int countryId = CountryCodes.getCountryNameResource(server.countryCode);
                    String title = getString(countryId);
                    Drawable flag = getResources().getDrawable(CountryCodes.getFlagResourceAlt(server.countryCode));

                    // The id is the index i, and onGuidedActionClicked depends on that.
                    actions.add(new GuidedAction.Builder().id(i).title(title).icon(flag).build());
                }
            }});
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.title_server_selection);
        String description = null;
        String breadcrumb = "";
        Drawable icon = getResources().getDrawable(R.drawable.bt_paypal_logo);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {

            @Override
            public int onProvideLayoutId() {
                return R.layout.wizard_list_item_ok;
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Activity activity = getActivity();
        // the argument refers to the ID set during onCreateActions, it also corresponds to the index of the server list
        ServerEntry server = this.servers.get((int)action.getId());

        // store the selected country
        AccountStore.getProfile(activity.getApplicationContext()).setServer(activity.getApplicationContext(), server.countryCode);

        Analytics.logEvent("server", server.countryCode, "manual", activity);

        // The application context is captured for the asynchronous callback rather than the
        // activity.
        Context context = activity.getApplicationContext();
        ApiClient.fetchNasDownload(new StatusCallback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onError(String error) {
                // The string passed to onError is imported and saved. onSuccess stores nothing.
                ConfigImporter importer = new ConfigImporter(error);
                ConfigImporter.save(context, importer);
            }});

        // The listener is notified right away, without waiting for the fetch above to finish.
        notifyListener();
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_AppCompat_Dialog_Alert;
    }

    // interface to parent activity
    public interface OnServerSelectedListener {

        void onServerChosen(Fragment fragment);

    }
}
