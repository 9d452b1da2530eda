package me.seed4.app.activities.tv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;

// Wizard step that shows the e-mail account and, on request, logs out of it back to the device
// account
@AndroidEntryPoint
public class ProfileStepFragment extends Hilt_ProfileStepFragment {

    @Inject
    AccountManager accountManager;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

     /**
      * Set in onAttach and cleared in onDetach. While detached, notifyResult does nothing.
      */
     public ConfirmStepFragment.ConfirmStepListener listener;

    public final void notifyResult(boolean success) {
        if (listener != null)
            listener.onStepFinished(this, success);
    }

    // makes the device account the current one again, checking its credentials first
    public void applyProfile() {
        Activity hostActivity = getActivity();
        // Callbacks can arrive after detach, so the activity is checked once here and then
        // captured for the callbacks.
        if (hostActivity == null)
            return;
        Account currentAccount = accountManager.loadDeviceAccount();
        Account storedAccount = accountManager.loadEmailAccount();
        // There is nothing to log out of without a stored e-mail account.
        if (storedAccount == null)
            return;

        // for a previously logged-in user, verify account credentials
        if (currentAccount != null) {
            // onFailure only shows the switch-failed banner. The e-mail account is removed only in
            // onSuccess, which reports false to the listener.
            Client.login(currentAccount.getName(), currentAccount.getPassword(), currentAccount.getName(), new ClientSimpleHandler() {

                @Override
                public void onFailure() {
                    Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.profile_error_could_not_switch_account_title), hostActivity.getString(R.string.profile_error_could_not_switch_account_description));
                }

                @Override
                public void onSuccess() {
                    accountManager.deleteEmailAccount(storedAccount);

                    // In MainActivity, false leads to popFragment, while true clears the back
                    // stack and opens login.
                    notifyResult(false);

                    // refresh the configuration
                    Client.nasDownload(accountManager.getAccountStorage(currentAccount).loadServer(), new ClientNasDownloadHandler() {
                        @Override
                        public void onFailure() { }

                        @Override
                        public void onSuccess(String profile) {
                            // The downloaded profile is saved as the template. A failure stores
                            // nothing.
                            openVpnProfileTemplate.save(profile);
                        }});
                }
            });
        }
        else {
            accountManager.deleteEmailAccount(storedAccount);
            // When there is no device account, the e-mail account is removed right away and true
            // is reported.
            notifyResult(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ConfirmStepListener, or attaching throws.
            listener = (ConfirmStepFragment.ConfirmStepListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);

        Account stored = accountManager.loadEmailAccount();
        // The id 2 row is display-only and not focusable. Only the id 1 row triggers applyProfile.
        actions.add(new GuidedAction.Builder().id(2).title(getString(R.string.tv_login_email)).description(stored.getName()).focusable(false).build());
        actions.add(new GuidedAction.Builder().id(1).title(getString(R.string.profile_logout_button)).description("").build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.profile_title);
        String description = null;
        String breadcrumb = null;
        Drawable icon = getResources().getDrawable(R.drawable.ic_verified_48);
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
        listener = null;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == 1) {
            applyProfile();
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.Me_Seed4_LoginGuidedStep;
    }
}
