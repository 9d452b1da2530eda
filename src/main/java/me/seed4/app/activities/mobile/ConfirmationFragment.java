/*
 * Drives the account confirmation page. Once the views are wired, a main-thread handler keeps
 * re-running syncAccount, which asks the server for the account status and saves it into the
 * active account's storage. A confirmed reply enables the continue button and ends the polling.
 * The continue button runs checkConflict, which either resolves at once or first shows a dialog
 * whose choices lead to retryConfirm's login-merge-login chain or to removeAccount, and both of
 * those end in resolveAccount reporting to the listener. The link inside the message text runs
 * onLinkClicked. Polling starts in onActivityCreated and onResume and stops in onPause.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;

/**
 * Polls the account status until it is confirmed, then lets the user continue or resolve a clash
 * between the current (device) and the pending (email) account.
 */
@AndroidEntryPoint
public class ConfirmationFragment extends Hilt_ConfirmationFragment {
    /**
     * Source of the device (current) and email (pending) accounts and of their per-account
     * storage; every flow here reads and writes accounts through it.
     */
    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    /**
     * Set only in newInstance and never put in the arguments bundle; every use checks it for null,
     * so without it the page simply reports nothing.
     */
    public ConfirmationListener listener;

    /**
     * Built on the looper of the thread that constructs the fragment; refreshTask reposts itself
     * here, so removeCallbacks in stopRefresh is what ends the loop.
     */
    public Handler handler = new Handler();

    /**
     * These view references are filled in onActivityCreated; syncAccount and setIdle dereference
     * them, so neither may run before that point.
     */
    public Button confirmButton;
    public TextView messageView;
    public TextView statusText;
    public ProgressBar progressBar;

    // Re-checks the account status every five seconds
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            syncAccount();

            // The next run is posted right away instead of after the reply, so one request goes
            // out every five seconds whether or not the last one answered; a confirmed reply calls
            // stopRefresh, which removes this already queued repost.
            handler.postDelayed(this, 5000);
        }
    };

    private void onConfirmClick(View v) {
        checkConflict();
    }

    private void onBackClick(View v) {
        if (listener != null) {
            listener.onBackRequested(this);
        }
    }

    /**
     * NORMAL gives the page a working back button, WIZARD hides it; toString yields the string
     * stored in and matched from the arguments bundle.
     */
    public enum Mode {
        NORMAL("NORMAL"), WIZARD("WIZARD");

        private final String mode;

        Mode(String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }
    }

    public Mode mode;

    /**
     * The mode travels through the arguments under the key "mode" so onCreate can read it back;
     * the listener is kept only in the field.
     */
    public static ConfirmationFragment newInstance(ConfirmationListener listener, Mode mode) {
        ConfirmationFragment fragment = new ConfirmationFragment();

        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts the progress animation and stops it on either reply. A failure does nothing else, so
     * polling simply tries again on the next tick. An unconfirmed reply keeps continue disabled
     * and shows the cancel message with its link.
     */
    public final void syncAccount() {
        progressBar.setMoving(true);

        Client.status(new ClientStatusHandler() {
            @Override
            public void onSuccess(Status response) {
                progressBar.setMoving(false);

                Activity activity = getActivity();
                // A reply can arrive after the fragment has left its activity; then even a
                // confirmed status is not saved and polling is not stopped here.
                if (activity == null) {
                    return;
                }

                if (response.getConfirmed()) {
                    AccountStorage account = accountManager.getStorageForActiveAccount();

                    account.saveConfirmed(response.getConfirmed());
                    account.saveExpires(response.getExpires());
                    account.saveBalance(response.getBalance());

                    // Without a subscription, the flag is set to false and the three text fields
                    // are cleared to empty strings, so older subscription data does not survive.
                    if (response.getSubscription() != null) {
                        account.saveSubscriptionActive(true);
                        account.saveSubscriptionPeriod(response.getSubscription().getPeriod());
                        account.saveSubscriptionType(response.getSubscription().getType());
                        account.saveSubscriptionAccount(response.getSubscription().getAccount());
                    } else {
                        account.saveSubscriptionActive(false);
                        account.saveSubscriptionPeriod("");
                        account.saveSubscriptionType("");
                        account.saveSubscriptionAccount("");
                    }

                    confirmButton.setEnabled(true);
                    messageView.setVisibility(View.GONE);
                    statusText.setText(activity.getString(R.string.confirm_success));

                    // Stopping here leaves continue enabled until the user acts; no later reply
                    // can disable it again.
                    stopRefresh();
                } else {
                    confirmButton.setEnabled(false);
                    messageView.setVisibility(View.VISIBLE);
                    statusText.setText(activity.getString(R.string.confirm_question));
                }
            }

            @Override
            public void onFailure() {
                progressBar.setMoving(false);
            }
        });
    }

    public final void startRefresh() {
        // A zero delay still goes through the message queue, so the first check runs after the
        // current lifecycle callback has returned.
        handler.postDelayed(refreshTask, 0);
    }

    public final void stopRefresh() {
        // Drops every queued copy of refreshTask, but a status request already sent still delivers
        // its reply to syncAccount.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Builds styled text from the HTML string and swaps only its first link for a span that calls
     * onLinkClicked instead of opening the URL, drawn without underline; LinkMovementMethod is
     * what lets the span receive taps.
     */
    public final void linkifyMessage(Activity activity, TextView messageView) {
        if (activity == null || messageView == null) {
            return;
        }

        CharSequence text = Html.fromHtml(activity.getString(R.string.confirm_cancel));

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        URLSpan[] urls = builder.getSpans(0, text.length(), URLSpan.class);

        // With no link in the string, the text is still shown but nothing in it reacts to taps.
        if (urls.length > 0) {
            URLSpan span = urls[0];
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onLinkClicked();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setUnderlineText(false);
                }
            };

            replaceSpan(builder, span, clickableSpan);
        }

        messageView.setText(builder);
        messageView.setLinksClickable(true);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Busy disables continue while a login chain runs, so a second tap cannot start another one;
     * idle restores it.
     */
    public final void setIdle(boolean idle) {
        if (idle) {
            confirmButton.setEnabled(true);
            progressBar.setMoving(false);
        } else {
            confirmButton.setEnabled(false);
            progressBar.setMoving(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        confirmButton = view.findViewById(R.id.continueButton);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        messageView = view.findViewById(R.id.confirmCancel);
        linkifyMessage(activity, messageView);

        statusText = view.findViewById(R.id.status);

        progressBar = view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = view.findViewById(R.id.backButton);
        // A mode left null because no arguments were set fails this test too, so it hides the
        // button like WIZARD.
        if (mode == Mode.NORMAL) {
            backButton.setOnClickListener(v -> onBackClick(v));
        } else {
            backButton.setVisibility(View.GONE);
        }

        startRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any value other than "WIZARD", including a missing key, selects NORMAL; without any
        // arguments the mode stays null.
        if (getArguments() != null) {
            String mode = getArguments().getString("mode");
            if (Mode.WIZARD.toString().equals(mode)) {
                this.mode = Mode.WIZARD;
            } else {
                this.mode = Mode.NORMAL;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_confirmation, container, false);
        return fragment;
    }

    @Override
    public void onPause() {
        // Stops polling while the page is not in front; onResume starts it again.
        super.onPause();

        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The screen is logged with the host activity's simple class name, once per resume.
        analyticsLogger.logScreen("confirm_page", activity.getClass().getSimpleName());

        startRefresh();
    }

    // Puts the clickable span over the range of the URL span and drops the URL span
    public void replaceSpan(SpannableStringBuilder builder, URLSpan oldSpan, ClickableSpan newSpan) {
        int start = builder.getSpanStart(oldSpan);
        int end = builder.getSpanEnd(oldSpan);
        // Reusing the link's flags keeps the new span behaving the same way at the edges of its
        // range.
        int flags = builder.getSpanFlags(oldSpan);
        builder.setSpan(newSpan, start, end, flags);
        builder.removeSpan(oldSpan);
    }

    /**
     * The positive button runs retryConfirm's chain of server calls, the negative one runs
     * removeAccount; either way the dialog closes, and dismissing it without a button leaves the
     * page unchanged.
     */
    public final void showConflictDialog(Account currentAccount, Account pendingAccount) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.confirm_alert_merge_title);
        dialogBuilder.setMessage(R.string.confirm_alert_merge_description);
        dialogBuilder.setPositiveButton(R.string.confirm_alert_merge_transfer_button, (lDialog, lWhich) -> {
            retryConfirm(currentAccount, pendingAccount, activity, lDialog, lWhich);
        });
        dialogBuilder.setNegativeButton(R.string.confirm_alert_merge_cancel_button, (lDialog, lWhich) -> {
            removeAccount(activity, pendingAccount, lDialog, lWhich);
        });

        dialogBuilder.create().show();
    }

    /**
     * Makes no server call: it saves the pending account through accountManager and goes straight
     * to resolveAccount.
     */
    private void removeAccount(Activity activity, Account pendingAccount, DialogInterface dialog, int which) {
        accountManager.saveEmailAccount(pendingAccount);
        resolveAccount();
    }

    /**
     * Each step runs only from onSuccess; an onFailure at any step ends the chain with an error
     * banner. The order is: log in with the current account, merge the device into the pending
     * account, log in as the pending account, then keep the pending account and resolve.
     */
    private void retryConfirm(Account currentAccount, Account pendingAccount, Activity activity, DialogInterface dialog, int which) {
        setIdle(false);

        // Every failure handler in this chain restores the idle state and shows the same merge
        // error banner, so tapping continue again restarts from this first login.
        Client.login(currentAccount.getName(), currentAccount.getPassword(), currentAccount.getName(), new ClientSimpleHandler() {
            @Override
            public void onFailure() {
                setIdle(true);
                Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.confirm_error_merge_problem_title), activity.getString(R.string.confirm_error_merge_problem_description));
            }

            @Override
            public void onSuccess() {
                Client.mergeAccount(pendingAccount.getName(), new ClientSimpleHandler() {
                    @Override
                    public void onFailure() {
                        setIdle(true);
                        Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.confirm_error_merge_problem_title), activity.getString(R.string.confirm_error_merge_problem_description));
                    }

                    @Override
                    public void onSuccess() {
                        Client.login(pendingAccount.getName(), pendingAccount.getPassword(), currentAccount.getName(), new ClientSimpleHandler() {
                            @Override
                            public void onFailure() {
                                setIdle(true);
                                Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.confirm_error_merge_problem_title), activity.getString(R.string.confirm_error_merge_problem_description));
                            }

                            @Override
                            public void onSuccess() {
                                setIdle(true);

                                // Reached only after both logins and the merge succeeded; the
                                // pending account is saved and resolved only then.
                                accountManager.saveEmailAccount(pendingAccount);

                                resolveAccount();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A current account without a server means there is nothing to continue with, so the listener
     * is asked for a server. Otherwise the pending account inherits that server before the
     * listener hears the account is ready.
     */
    public final void resolveAccount() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Stays null when there is no device account, which sends the flow to onAccountMissing.
        String server = null;

        Account currentAccount = accountManager.loadDeviceAccount();
        if (currentAccount != null) {
            server = accountManager.getAccountStorage(currentAccount).loadServer();
        }

        if (server == null || server.isEmpty()) {
            if (listener != null) {
                listener.onAccountMissing(this);
            }
        } else {
            Account pendingAccount = accountManager.loadEmailAccount();
            // Without a pending account the server is not copied, but the listener still hears
            // onRegistrationDone.
            if (pendingAccount != null) {
                accountManager.getAccountStorage(pendingAccount).saveServer(server);
            }

            if (listener != null) {
                listener.onRegistrationDone(this);
            }
        }
    }

    public void onLinkClicked() {
        // Polling stops first so no status reply changes the page while the switch runs; if the
        // method returns early below, polling stays stopped until the next onResume.
        stopRefresh();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Account currentAccount = accountManager.loadDeviceAccount();
        Account pendingAccount = accountManager.loadEmailAccount();
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            setIdle(false);

            // The device account logs in again before the pending account is deleted, so the
            // pending one is dropped only once the device account is active.
            Client.login(currentAccount.getName(), currentAccount.getPassword(), currentAccount.getName(), new ClientSimpleHandler() {
                @Override
                public void onFailure() {
                    // Still unconfirmed: the button stays disabled and the polling stopped above
                    // goes on, unless the page has been paused meanwhile (onResume restarts it).
                    progressBar.setMoving(false);
                    if (isResumed()) {
                        startRefresh();
                    }
                    Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.confirm_error_could_not_switch_account_title), activity.getString(R.string.confirm_error_could_not_switch_account_description));
                }

                @Override
                public void onSuccess() {
                    // The pending account is removed only on this path, and the listener is told
                    // to show the registration page. Without a current account it is told to go
                    // back.
                    setIdle(true);

                    accountManager.deleteEmailAccount(pendingAccount);

                    if (listener != null) {
                        // Inside the handler, this names the handler, so the fragment must be
                        // passed as ConfirmationFragment.this.
                        listener.onRegisterOption(ConfirmationFragment.this, true);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onRegisterOption(this, false);
            }
        }
    }

    /**
     * Decides whether continuing needs the user's choice. Expiry values are compared with now in
     * seconds. Example: current expires at 2000, pending at 1500, now is 1000; the current one
     * outlasts the pending one and is still valid, so the dialog shows. With now at 2500 the
     * current one has run out, so resolveAccount runs directly unless the subscription test holds.
     */
    public void checkConflict() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Account currentAccount = accountManager.loadDeviceAccount();
        Account pendingAccount = accountManager.loadEmailAccount();
        // Without a pending account there is nothing to confirm and the tap does nothing.
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            AccountStorage pendingStorage = accountManager.getAccountStorage(pendingAccount);
            long currentExpires = accountManager.getAccountStorage(currentAccount).loadExpires();
            long pendingExpires = pendingStorage.loadExpires();

            Time time = new Time("UTC");
            time.setToNow();
            // toMillis gives milliseconds; dividing by 1000 puts now on the same seconds scale as
            // the stored expiry values.
            long currentTime = time.toMillis(false) / 1000;

            // True only when the pending account's storage records an active subscription whose
            // account equals the current account's name.
            boolean activeSubscriptionOnPending = pendingStorage.loadSubscriptionActive() && currentAccount.getName().equals(pendingStorage.loadSubscriptionAccount());

            // Ask first when the current account is still valid and outlasts the pending one, or owns its subscription
            if ((currentExpires > pendingExpires && (currentExpires - currentTime) > 0) || activeSubscriptionOnPending) {
                showConflictDialog(currentAccount, pendingAccount);

                return;
            }
        }

        resolveAccount();
    }

    /**
     * onRegisterOption(true) follows a cancelled confirmation (registration page), false goes
     * back; onAccountMissing asks for a server; onRegistrationDone ends the flow.
     */
    public interface ConfirmationListener {
        void onRegisterOption(Fragment fragment, boolean animate);

        void onAccountMissing(Fragment fragment);

        void onRegistrationDone(Fragment fragment);

        /**
         * Sent only from the back button, which works only in NORMAL mode.
         */
        void onBackRequested(Fragment fragment);
    }
}
