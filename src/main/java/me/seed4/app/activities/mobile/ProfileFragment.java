package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.service.notification.ServiceConnection;

/**
 * Profile of the email account, with a log out button. It needs an email account (the session
 * account), and when a device account exists it logs in with that account before finishing; the
 * VPN service is stopped once the email account is gone.
 */
@AndroidEntryPoint
public class ProfileFragment extends Hilt_ProfileFragment {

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

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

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
    public final void setInputsEnabled(boolean enabled) {
        if (enabled) {
            actionButton.setEnabled(true);
            progressBar.setMoving(false);
        } else {
            actionButton.setEnabled(false);
            progressBar.setMoving(true);
        }
    }

    /**
     * Acts only when the service connection opened. Otherwise nothing is removed and the listener
     * is not called.
     */
    private void finishSetup(Activity activity, Account sessionAccount,
                             ServiceConnection loader, boolean success) {
        if (success) {
            // The VPN is stopped before the email account is removed and before the listener is
            // told.
            loader.getService().stop();
            accountManager.deleteEmailAccount(sessionAccount);

            if (listener != null)
                listener.onFinished(this, false);
        }
    }

    /**
     * Does nothing without an attached activity or without an email account. With a device account
     * it logs in with it first; otherwise it goes straight to stopping the VPN.
     */
    public void submit() {

        Activity activity = getActivity();
        if (activity == null)
            return;

        Account savedAccount = accountManager.loadDeviceAccount();
        Account sessionAccount = accountManager.loadEmailAccount();

        if (sessionAccount == null)
            return;

        if (savedAccount != null) {
            setInputsEnabled(false);

            Client.login(savedAccount.getName(), savedAccount.getPassword(), savedAccount.getName(), new ClientSimpleHandler() {
                @Override
                public void onFailure() {
                    // In this callback the button is enabled again and the failure banner is
                    // shown. The flow goes on only in onSuccess.
                    setInputsEnabled(true);

                    Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.profile_error_could_not_switch_account_title),
                            activity.getString(R.string.profile_error_could_not_switch_account_description));
                }

                @Override
                public void onSuccess() {
                    setInputsEnabled(true);

                    // The listener is told with skipConfig true before the VPN is stopped. A
                    // failed service connection here is ignored.
                    accountManager.deleteEmailAccount(sessionAccount);

                    if (listener != null)
                        listener.onFinished(ProfileFragment.this, true);

                    accountManager.getAccountStorage(savedAccount).saveSubscriptionNotification(false);

                    ServiceConnection deviceInfoLoader = new ServiceConnection(activity.getApplicationContext(), (loader2, success2) -> {
                        if (success2)
                            loader2.getService().stop();
                    });
                    deviceInfoLoader.open();
                }
            });
        } else {
            ServiceConnection deviceInfoLoader = new ServiceConnection(activity.getApplicationContext(),
                    (loader, success) -> finishSetup(activity, sessionAccount, loader, success));
            deviceInfoLoader.open();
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
        return inflater.inflate(R.layout.fragment_profile, container, false);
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

        actionButton = view.findViewById(R.id.logoutButton);
        actionButton.setOnClickListener(v -> onSubmitClick(v));

        TextView accountNameField = view.findViewById(R.id.profile);
        Account account = accountManager.loadEmailAccount();
        if (account != null)
            accountNameField.setText(account.getName());

        progressBar = view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = view.findViewById(R.id.backButton);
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

        analyticsLogger.logScreen("profile_page", activity.getClass().getSimpleName());
    }
}
