package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.R;
import me.seed4.app.S4Application;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.LoginCallback;
import unnamed.ServerEntry;
import unnamed.ServerListCallback;
import unnamed.ServerListLoader;

// First wizard step: registers the device and advances the setup once it is done
public class WelcomeStepFragment extends GuidedStepFragment {

    /**
     * The id of the only action, checked in onGuidedActionClicked.
     */
    public final int stepId = 1;
    public OnWelcomeListener listener;
    /**
     * Counts failed registrations for the life of this fragment instance. It is never reset, even
     * after a success.
     */
    public int attempts = 0;

    /**
     * Serves only as a check that the server list loads. The list itself is discarded, and a
     * successful load advances the setup.
     */
    public void loadServers() {
        Activity hostActivity = getActivity();
        ServerListLoader.load(new ServerListCallback() {

            @Override
            public void onFailure() {
                Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.server_list_error_title), hostActivity.getString(R.string.server_list_error_message));
            }

            @Override
            public void onLoaded(ArrayList<ServerEntry> servers) {
                notifyNext();
            }});
    }

    public void notifyNext() {
        if (listener != null)
            listener.onSetupComplete(this);
    }

    // registers the device; on bad data or after four failed attempts the user is asked to log in
    public final void verifyAccount(boolean advanceFlow) {
        Activity hostActivity = getActivity();
        AccountStore.AccountSession session = AccountStore.getSession(hostActivity);
        ApiClient.registerDevice(session.getAccount().getLogin(), session.getAccount().getPassword(), session.getDeviceId(), "", new LoginCallback() {

            @Override
            public void onFailure(boolean isBadData) {
                attempts++;
                // Failures 1 to 3 show a retry banner. The fourth and every later failure, or any
                // bad-data failure, asks the host for login.
                if (attempts < 4 && !isBadData)
                    Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.register_failed_title), hostActivity.getString(R.string.register_failed_message));
                else {
                    notifyLoginRequired();
                    Banner.show(hostActivity, Banner.Type.Warning, hostActivity.getString(R.string.verify_error_title), hostActivity.getString(R.string.verify_error_message));
                }
            }

            @Override
            public void onSuccess() {
                // The account is saved only on success. With advanceFlow false, the account is
                // saved but the flow does not move on.
                AccountStore.saveAccount(hostActivity.getApplicationContext(), session.getAccount());
                if (advanceFlow)
                    notifyNext();
            }});
    }

    public void notifyLoginRequired() {
        if (listener != null) {
            listener.onLoginRequested(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnWelcomeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Runs on every attach, after the listener is set. It passes false, so a success only
        // saves the account.
        verifyAccount(false);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);


        actions.add(new GuidedAction.Builder().id(stepId).title(getString(R.string.login_next)).description("").build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.state_need_login);
        String description = null;
        String breadcrumb = null;
        Drawable icon = getResources().getDrawable(R.drawable.placeholder_icon);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {

            @Override
            public int onProvideLayoutId() {
                return R.layout.wizard_list_item;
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
        if (action.getId() == stepId) {
            S4Application app = (S4Application)getActivity().getApplication();

            // With no current account, the device is registered and then the setup advances.
            // Otherwise only the server list is loaded.
            if (AccountStore.getCurrentAccount(app.getApplicationContext()) == null)
                verifyAccount(true);
            else
                loadServers();
        }
    }

    // no animations between steps
    @Override
    public void onProvideFragmentTransitions() { }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_AppCompat_Confirm;
    }

    // listener interface to the parent activity
    public interface OnWelcomeListener {

        void onSetupComplete(Fragment fragment);

        void onLoginRequested(Fragment fragment);

    }
}
