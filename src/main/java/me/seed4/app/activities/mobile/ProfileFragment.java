package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DeviceInfoLoader;
import unnamed.ResultCallback;

/**
 * Last step of the account flow. It needs a session account, and when a saved account exists it
 * logs in with that account before finishing.
 */
public class ProfileFragment extends Fragment {

    /**
     * newInstance stores this string under the "mode" argument and onCreate compares against it.
     * Changing the string changes how an existing argument is read back.
     */
    public enum Mode {
        NORMAL("NORMAL"), WIZARD("WIZARD");

        private final String mode;

        Mode(String m) {
            mode = m;
        }

        public String toString() {
            return mode;
        }
    }

    public interface Listener {
        void onFinished(Fragment fragment, boolean skipConfig);

        void onBackRequested(Fragment fragment);
    }

    public ProfileFragment.Listener listener;
    
    public ProgressBar progressBar;
    public Button actionButton;
    public ProfileFragment.Mode mode;

    private void onSubmitClick(View view) {
        submit();
    }

    private void onBackClick(View view) {
        if (listener != null)
            listener.onBackRequested(this);
    }

    /**
     * Passing true enables the action button and stops the progress bar. Passing false disables
     * the button and starts the progress bar while a request is running.
     */
    public final void setBusy(boolean busy) {
        if (busy) {
            actionButton.setEnabled(true);
            progressBar.setMoving(false);
        } else {
            actionButton.setEnabled(false);
            progressBar.setMoving(true);
        }
    }

    /**
     * Acts only when the device info loaded successfully. On failure nothing is saved, no account
     * is activated and the listener is not called.
     */
    private void finishSetup(Activity activity, Account sessionAccount,
                             DeviceInfoLoader loader, boolean success) {
        if (success) {
            // The device info is reset and saved before the session account becomes active and
            // before the listener is told.
            loader.getDeviceInfo().reset();
            loader.getDeviceInfo().save();
            AccountStore.setActiveAccount(activity.getApplicationContext(), sessionAccount);

            if (listener != null)
                listener.onFinished(this, false);
        }
    }

    /**
     * Does nothing without an attached activity or without a session account. With a saved account
     * it logs in first; otherwise it goes straight to loading device info.
     */
    public void submit() {

        Activity activity = getActivity();
        if (activity == null)
            return;

        Account savedAccount = AccountStore.getSavedAccount(activity.getApplicationContext());
        Account sessionAccount = AccountStore.getSessionAccount(activity.getApplicationContext());

        if (sessionAccount == null)
            return;

        if (savedAccount != null) {
            setBusy(false);

            ApiClient.login(savedAccount.getIdentifier(), savedAccount.getSecret(), savedAccount.getIdentifier(), new ResultCallback() {
                @Override
                public void onComplete() {
                    // In this callback the button is enabled again and the failure banner is
                    // shown. The flow goes on only in onCancel.
                    setBusy(true);

                    Banner.show(activity, Banner.Type.Failure, activity.getString(2131755326),
                            activity.getString(2131755325));
                }

                @Override
                public void onCancel() {
                    setBusy(true);

                    // The listener is told with skipConfig true before the device info reload
                    // starts. A failed reload here is ignored.
                    AccountStore.setActiveAccount(activity.getApplicationContext(), sessionAccount);

                    if (listener != null)
                        listener.onFinished(ProfileFragment.this, true);

                    savedAccount.setSubsNotify(activity.getApplicationContext(), false);

                    DeviceInfoLoader deviceInfoLoader = new DeviceInfoLoader(activity.getApplicationContext(), (loader2, success2) -> {
                        if (success2)
                            loader2.getDeviceInfo().save();
                    });
                    deviceInfoLoader.load();
                }
            });
        } else {
            DeviceInfoLoader deviceInfoLoader = new DeviceInfoLoader(activity.getApplicationContext(),
                    (loader, success) -> finishSetup(activity, sessionAccount, loader, success));
            deviceInfoLoader.load();
        }
    }

    public static ProfileFragment newInstance(ProfileFragment.Listener listener, ProfileFragment.Mode mode) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putString("mode", mode.toString());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492920, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mode stays null. onActivityCreated then treats it like WIZARD and
        // hides the back button.
        if (getArguments() != null) {
            String modeArg = getArguments().getString("mode");

            // Any value other than "WIZARD", including null, becomes NORMAL.
            if (ProfileFragment.Mode.WIZARD.toString().equals(modeArg))
                mode = ProfileFragment.Mode.WIZARD;
            else
                mode = ProfileFragment.Mode.NORMAL;
        }
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        View view = getView();

        if (view == null)
            return;

        Activity activity = getActivity();

        if (activity == null)
            return;

        actionButton = view.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(v -> onSubmitClick(v));

        TextView accountNameField = view.findViewById(R.id.account_name_field);
        Account account = AccountStore.getSessionAccount(activity.getApplicationContext());
        if (account != null)
            accountNameField.setText(account.getIdentifier());

        progressBar = view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = view.findViewById(R.id.back_button);
        // Only NORMAL mode wires the back button to the listener. Any other mode hides it.
        if (mode == ProfileFragment.Mode.NORMAL)
            backButton.setOnClickListener(v -> onBackClick(v));
        else
            backButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();

        if (activity == null)
            return;

        Analytics.trackScreen("profile_page", activity);
    }
}
