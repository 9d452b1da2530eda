package me.seed4.app.activities.tv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.ResultCallback;
import unnamed.StatusCallback;

// Wizard step that shows the stored account and makes it the current one on request
public class ProfileStepFragment extends GuidedStepFragment {
     /**
      * Set in onAttach and cleared in onDetach. While detached, notifyResult does nothing.
      */
     public ConfirmStepFragment.ConfirmStepListener listener;

    public final void notifyResult(boolean success) {
        if (listener != null)
            listener.onStepFinished(this, success);
    }

    // makes the stored account the current one, checking the current account's credentials first
    public void applyProfile() {
        Activity hostActivity = getActivity();
        // Callbacks can arrive after detach, so the activity is checked once here and then
        // captured for the callbacks.
        if (hostActivity == null)
            return;
        Account currentAccount = AccountStore.getCurrentAccount(hostActivity.getApplicationContext());
        Account storedAccount = AccountStore.getStoredAccount(hostActivity.getApplicationContext());
        // There is nothing to activate without a stored account.
        if (storedAccount == null)
            return;

        // for a previously logged-in user, verify account credentials
        if (currentAccount != null) {
            // onComplete only shows the login-failed banner. The stored account is activated only
            // in onCancel, which reports false to the listener.
            ApiClient.login(currentAccount.getLogin(), currentAccount.getPassword(), currentAccount.getLogin(), new ResultCallback() {

                @Override
                public void onComplete() {
                    Banner.show(hostActivity, Banner.Type.Failure, hostActivity.getString(R.string.login_failed_title), hostActivity.getString(R.string.login_failed_message));
                }

                @Override
                public void onCancel() {
                    AccountStore.activateAccount(hostActivity.getApplicationContext(), storedAccount);

                    // In MainActivity, false leads to popFragment, while true clears the back
                    // stack and opens login.
                    notifyResult(false);

                    // refresh the configuration
                    ApiClient.fetchNasDownload(new StatusCallback() {
                        @Override
                        public void onSuccess() { }

                        @Override
                        public void onError(String error) {
                            // The string passed to onError is what gets imported and saved.
                            // onSuccess stores nothing.
                            ConfigImporter importer = new ConfigImporter(error);
                            ConfigImporter.save(hostActivity.getApplicationContext(), importer);
                        }});
                }
            });
        }
        else {
            AccountStore.activateAccount(hostActivity.getApplicationContext(), storedAccount);
            // When there is no current account, the stored account is activated right away and
            // true is reported.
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

        Account stored = AccountStore.getStoredAccount(getActivity().getApplicationContext());
        // The id 2 row is display-only and not focusable. Only the id 1 row triggers applyProfile.
        actions.add(new GuidedAction.Builder().id(2).title(getString(R.string.str_login_email)).description(stored.getLogin()).focusable(false).build());
        actions.add(new GuidedAction.Builder().id(1).title(getString(R.string.str_profile)).description("").build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.title_confirm_login);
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
        if (action.getId() == 1) {
            applyProfile();
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_AppCompat_Settings;
    }
}
