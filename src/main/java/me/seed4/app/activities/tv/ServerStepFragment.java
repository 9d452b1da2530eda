/*
 * Builds a leanback guided step from a server list that loads asynchronously. When the step
 * creates its actions, it asks the client cache for the list and saves the full list to the proxy
 * list manager. It then keeps only one entry per short name in servers. Each row's id is its index
 * in that reduced list, so a click maps straight back to a Nas entry. The click is logged, starts
 * a profile download and reaches the host through OnServerSelectedListener, which MainActivity
 * answers by swapping in MainFragment without a back stack entry.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientNasDisplayHandler;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.model.Nas;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.proxylist.ProxyListManager;

// Wizard step listing one server per country.
// The chosen country is stored and the parent activity is notified.
@AndroidEntryPoint
public class ServerStepFragment extends Hilt_ServerStepFragment {

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    ClientCache clientCache;

    @Inject
    ClientInstance client;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    @Inject
    ProxyListManager proxyListManager;

    @Inject
    ServerInfo serverInfo;

    /**
     * Null until the first successful load; after that it holds the deduplicated list, whose
     * indexes are the row ids.
     */
    public ArrayList<Nas> servers;
    /**
     * Set to the host in onAttach and cleared in onDetach, so notifyListener does nothing once the
     * step is detached.
     */
    public OnServerSelectedListener listener;

    // keeps the first server of each country
    public final ArrayList<Nas> removeDuplicates(ArrayList<Nas> raw) {
        // The order of raw is kept, so the first entry for each short name wins. For example,
        // short names A, B, A, C keep entries 1, 2 and 4. An empty list gives an empty list.
        ArrayList<Nas> servers = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        for (Nas entry : raw) {
            // codes.contains scans the list, so the work grows with the square of the list size. A
            // null short name is matched like any other value.
            if (!codes.contains(entry.getShortname())) {
                servers.add(entry);
                codes.add(entry.getShortname());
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
            // The host must implement the interface, or the cast fails and is rethrown with a
            // message naming the activity.
            listener = (ServerStepFragment.OnServerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);

        // Rows are added only when the loader calls back, and then set as the step's actions. A
        // failure adds none.
        clientCache.nasDisplay(new ClientNasDisplayHandler() {

            @Override
            public void onFailure() { }

            @Override
            public void onSuccess(ArrayList<Nas> servers) {
                // The full list, duplicates included, is saved before it is reduced.
                proxyListManager.saveServers(servers);
                // The parameter shadows the field, hence the qualified assignment below.
                servers = removeDuplicates(servers);
                ServerStepFragment.this.servers = servers;
                // A step left before the list arrived has no resources to build rows from.
                if (!isAdded()) {
                    return;
                }

                for (int i = 0; i < servers.size(); i++) {
                    Nas server = servers.get(i);

                    // The short name gives a string resource ID for the country name and, below, a
                    // drawable resource ID for its flag.
                    int countryId = serverInfo.nameByShortName(server.getShortname());
                    String title = getString(countryId);
                    Drawable flag = getResources().getDrawable(serverInfo.iconByShortName(server.getShortname()));

                    // The id is the loop index, so it equals the row's position in servers. For
                    // example, the third row gets id 2, and a click on it reads servers.get(2).
                    actions.add(new GuidedAction.Builder().id(i).title(title).icon(flag).build());
                }
                // The rows arrive after onCreateActions has returned, so the filled list has to be
                // handed to the step again.
                setActions(actions);
            }});
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.tv_select_location);
        String description = null;
        String breadcrumb = "";
        Drawable icon = getResources().getDrawable(R.drawable.ic_tv_location);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {

            @Override
            public int onProvideLayoutId() {
                return R.layout.tv_server_guidance;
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
        // the argument refers to the ID set during onCreateActions, it also corresponds to the index of the server list
        Nas server = this.servers.get((int)action.getId());

        // store the selected country
        accountManager.getStorageForActiveAccount().saveServer(server.getShortname());

        analyticsLogger.logAction("server", server.getShortname(), "manual");

        // The download runs in the background while notifyListener below is called right after it
        // starts, so the host may switch screens before the template is saved.
        client.nasDownload(server.getShortname(), new ClientNasDownloadHandler() {
            @Override
            public void onFailure() { }

            @Override
            public void onSuccess(String profile) {
                // The downloaded profile is saved as the template. A failure stores nothing.
                openVpnProfileTemplate.save(profile);
            }});

        notifyListener();
    }

    @Override
    public int onProvideTheme() {
        return R.style.Me_Seed4_ServerGuidedStep;
    }

    // interface to parent activity
    public interface OnServerSelectedListener {

        void onServerChosen(Fragment fragment);

    }
}
