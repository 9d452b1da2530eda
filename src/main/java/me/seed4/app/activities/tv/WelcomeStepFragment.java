/*
 * Drives the first TV setup screen. Attaching the step already tries to register a freshly
 * generated device account without moving on. Pressing its single button either registers again,
 * when no device account is stored, or only reloads the server list. On success either path calls
 * notifyNext, which MainActivity answers by showing ServerFragment. Repeated or blocked
 * registration failures call notifyLoginRequired instead, which shows the wizard login. The
 * attempts counter is shared by every registration call on the instance.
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
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientNasDisplayHandler;
import me.seed4.app.http.ClientRegisterDeviceHandler;
import me.seed4.app.http.model.Nas;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.GeneratedAccount;
import me.seed4.app.storage.proxylist.ProxyListManager;

// First wizard step: registers the device and advances the setup once it is done
@AndroidEntryPoint
public class WelcomeStepFragment extends Hilt_WelcomeStepFragment {

    @Inject
    AccountManager accountManager;

    @Inject
    ClientCache clientCache;

    @Inject
    ClientInstance client;

    @Inject
    ProxyListManager proxyListManager;

    /**
     * Used both as the button's action id and as the id checked on click.
     */
    public final int stepId = 1;
    public OnWelcomeListener listener;
    /**
     * Counts failed registrations across every verifyAccount call on this instance, the one from
     * onAttach included, and nothing here resets it. For example, a failure on attach and two
     * failed clicks give 3, so the next failure asks for login.
     */
    public int attempts = 0;

    /**
     * Checks that the server list loads. The list goes to the proxy list manager, and a successful
     * load advances the setup.
     */
    public void loadServers() {
        // The activity is read before the request so that the callbacks show their banners on it.
        Activity hostActivity = getActivity();
        clientCache.nasDisplay(new ClientNasDisplayHandler() {

            @Override
            public void onFailure() {
                Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.server_error_title), hostActivity.getString(R.string.server_error_description));
            }

            @Override
            public void onSuccess(ArrayList<Nas> servers) {
                // The setup advances only after the list is stored.
                proxyListManager.saveServers(servers);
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
        // A new account is generated on every call and is saved only in the success callback
        // below, so each attempt registers different credentials.
        GeneratedAccount session = accountManager.generateDeviceAccount();
        client.registerDevice(session.getAccount().getName(), session.getAccount().getPassword(), session.getHash(), "", new ClientRegisterDeviceHandler() {

            @Override
            public void onFailure(boolean blocked) {
                attempts++;
                // Failures 1 to 3 show a retry banner. The fourth and every later failure, or any
                // blocked failure, asks the host for login.
                if (attempts < 4 && !blocked)
                    Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.welcome_error_registration_title), hostActivity.getString(R.string.welcome_error_registration_description));
                else {
                    notifyLoginRequired();
                    Banner.show(hostActivity, Banner.Type.Warning, hostActivity.getString(R.string.welcome_error_device_account_title), hostActivity.getString(R.string.welcome_error_device_account_description));
                }
            }

            @Override
            public void onSuccess() {
                accountManager.saveDeviceAccount(session.getAccount());
                // With advanceFlow false, as from onAttach, a successful registration is stored
                // without leaving the step. With true the server list is not loaded here, and the
                // host moves straight to ServerFragment.
                if (advanceFlow)
                    notifyNext();
            }});
    }

    public void notifyLoginRequired() {
        if (listener != null) {
            // MainActivity answers with the wizard-mode LoginFragment, replacing this step without
            // a back stack entry.
            listener.onLoginRequested(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnWelcomeListener, or the cast fails and is rethrown with a
            // message naming the activity.
            listener = (OnWelcomeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Registration starts as soon as the step is attached, before any button press, and does
        // not advance the setup even when it succeeds.
        verifyAccount(false);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);


        // The only button on the step; a click with this id is handled in onGuidedActionClicked.
        actions.add(new GuidedAction.Builder().id(stepId).title(getString(R.string.welcome_button)).description("").build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.tv_welcome_slogan);
        String description = null;
        String breadcrumb = null;
        Drawable icon = getResources().getDrawable(R.drawable.welcome_logo);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {

            @Override
            public int onProvideLayoutId() {
                return R.layout.tv_guidance;
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks returning after detach no longer reach the host.
        listener = null;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == stepId) {
            // With no device account, the device is registered and then the setup advances.
            // Otherwise only the server list is loaded.
            if (accountManager.loadDeviceAccount() == null)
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
        return R.style.Me_Seed4_WelcomeGuidedStep;
    }

    // listener interface to the parent activity
    public interface OnWelcomeListener {

        void onSetupComplete(Fragment fragment);

        void onLoginRequested(Fragment fragment);

    }
}
