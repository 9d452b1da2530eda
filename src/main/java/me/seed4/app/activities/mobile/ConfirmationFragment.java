package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.ResultCallback;
import unnamed.StatusCallback;
import unnamed.StatusResponse;

/**
 * Polls the account status until it is confirmed, then lets the user continue or resolve a clash
 * between the current and the pending account.
 */
public class ConfirmationFragment extends Fragment {
    /**
     * Set only by newInstance and never stored in the arguments, so a fragment rebuilt by the
     * system has a null listener; every call through it is guarded.
     */
    public ConfirmationListener listener;

    public Handler handler = new Handler();

    public Button confirmButton;
    public TextView messageView;
    public TextView statusText;
    public ProgressBar progressBar;

    // Re-checks the account status every five seconds
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            syncAccount();

            handler.postDelayed(this, 5000);
        }
    };

    private void onConfirmClick(View v) {
        checkConflict();
    }

    private void onBackClick(View v) {
        if (listener != null) {
            listener.onBack(this);
        }
    }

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
     * The mode goes into the arguments as its string name; onCreate reads it back from there.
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
     * Only a confirmed response is written to the stored account. An unconfirmed one changes just
     * the screen state, and a failed one only stops the spinner.
     */
    public final void syncAccount() {
        progressBar.setMoving(true);

        ApiClient.fetchStatus(new StatusCallback() {
            @Override
            public void onSuccess(StatusResponse response) {
                // The spinner is stopped before the activity check, so it also stops when the
                // answer arrives after the fragment has detached.
                progressBar.setMoving(false);

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (response.confirmed) {
                    Account account = AccountStore.getAccount(activity.getApplicationContext());

                    account.setConfirmed(activity.getApplicationContext(), response.confirmed);
                    account.setExpires(activity.getApplicationContext(), response.expires);
                    account.setBalance(activity.getApplicationContext(), response.balance);

                    if (response.subscription != null) {
                        account.setSubsActive(activity.getApplicationContext(), true);
                        account.setSubsPeriod(activity.getApplicationContext(), response.subscription.period);
                        account.setSubsType(activity.getApplicationContext(), response.subscription.type);
                        account.setSubsAcc(activity.getApplicationContext(), response.subscription.acc);
                    } else {
                        account.setSubsActive(activity.getApplicationContext(), false);
                        account.setSubsPeriod(activity.getApplicationContext(), "");
                        account.setSubsType(activity.getApplicationContext(), "");
                        account.setSubsAcc(activity.getApplicationContext(), "");
                    }

                    confirmButton.setEnabled(true);
                    messageView.setVisibility(View.GONE);
                    statusText.setText(activity.getString(R.string.on));

                    // Once the account is confirmed there is nothing left to poll for.
                    stopRefresh();
                } else {
                    confirmButton.setEnabled(false);
                    messageView.setVisibility(View.VISIBLE);
                    statusText.setText(activity.getString(R.string.off));
                }
            }

            @Override
            public void onFailure() {
                progressBar.setMoving(false);
            }
        });
    }

    public final void startRefresh() {
        handler.postDelayed(refreshTask, 0);
    }

    public final void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Only the first link in the message is rerouted to onLinkClicked. Any further links keep
     * their normal URL behaviour.
     */
    public final void linkifyMessage(Activity activity, TextView messageView) {
        if (activity == null || messageView == null) {
            return;
        }

        CharSequence text = Html.fromHtml(activity.getString(R.string.confirmation_message));

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        URLSpan[] urls = builder.getSpans(0, text.length(), URLSpan.class);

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
        // Without a movement method the spans draw but never receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * While busy, the button is disabled so the user cannot start a second request.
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

        confirmButton = view.findViewById(R.id.confirm_button);
        // Stays disabled until syncAccount reports a confirmed account.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        messageView = view.findViewById(R.id.confirm_message);
        linkifyMessage(activity, messageView);

        statusText = view.findViewById(R.id.confirm_status);

        progressBar = view.findViewById(R.id.confirm_progress);

        AppCompatImageButton backButton = view.findViewById(R.id.confirm_back);
        // A missing or unreadable mode argument leaves mode null, which hides the back button just
        // like WIZARD does.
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

        if (getArguments() != null) {
            String mode = getArguments().getString("mode");
            // Any value other than WIZARD, including a missing one, is treated as NORMAL.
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

    /**
     * Polling runs only while the fragment is visible; onResume starts it again.
     */
    @Override
    public void onPause() {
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

        Analytics.trackScreen("confirm_page", activity);

        startRefresh();
    }

    // Puts the clickable span over the range of the URL span and drops the URL span
    public void replaceSpan(SpannableStringBuilder builder, URLSpan oldSpan, ClickableSpan newSpan) {
        // Copying the old start, end and flags keeps the link text exactly where it was. The new
        // span is set before the old one is removed.
        int start = builder.getSpanStart(oldSpan);
        int end = builder.getSpanEnd(oldSpan);
        int flags = builder.getSpanFlags(oldSpan);
        builder.setSpan(newSpan, start, end, flags);
        builder.removeSpan(oldSpan);
    }

    public final void showConflictDialog(Account currentAccount, Account pendingAccount) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.account_already_exists);
        dialogBuilder.setMessage(R.string.want_use_account);
        dialogBuilder.setPositiveButton(R.string.use_account, (lDialog, lWhich) -> {
            retryConfirm(pendingAccount, currentAccount, activity, lDialog, lWhich);
        });
        dialogBuilder.setNegativeButton(R.string.remove_account, (lDialog, lWhich) -> {
            removeAccount(activity, currentAccount, lDialog, lWhich);
        });

        dialogBuilder.create().show();
    }

    private void removeAccount(Activity activity, Account pendingAccount, DialogInterface dialog, int which) {
        AccountStore.deleteAccount(activity.getApplicationContext(), pendingAccount);
        resolveAccount();
    }

    /**
     * Each step runs only from onCancel; an onComplete at any step ends the chain with an error
     * banner. The order is: log in with the pending account, merge the device into the current
     * account, log in again, then delete the current account and resolve.
     */
    private void retryConfirm(Account pendingAccount, Account currentAccount, Activity activity, DialogInterface dialog, int which) {
        setIdle(false);

        ApiClient.login(pendingAccount.getIdentifier(), pendingAccount.getSecret(), pendingAccount.getIdentifier(), new ResultCallback() {
            @Override
            public void onComplete() {
                setIdle(true);
                Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.something_went_wrong), activity.getString(R.string.unexpected_error));
            }

            @Override
            public void onCancel() {
                ApiClient.mergeDevice(currentAccount.getIdentifier(), new ResultCallback() {
                    @Override
                    public void onComplete() {
                        setIdle(true);
                        Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.something_went_wrong), activity.getString(R.string.unexpected_error));
                    }

                    @Override
                    public void onCancel() {
                        ApiClient.login(currentAccount.getIdentifier(), currentAccount.getSecret(), pendingAccount.getIdentifier(), new ResultCallback() {
                            @Override
                            public void onComplete() {
                                setIdle(true);
                                Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.something_went_wrong), activity.getString(R.string.unexpected_error));
                            }

                            @Override
                            public void onCancel() {
                                setIdle(true);

                                AccountStore.deleteAccount(activity.getApplicationContext(), currentAccount);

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
     * is asked for an account. Otherwise the pending account inherits that server before the
     * listener hears the account is ready.
     */
    public final void resolveAccount() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String server = null;

        Account currentAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
        if (currentAccount != null) {
            server = currentAccount.getServer(activity.getApplicationContext());
        }

        if (server == null || server.isEmpty()) {
            if (listener != null) {
                listener.onNeedAccount(this);
            }
        } else {
            Account pendingAccount = AccountStore.getPendingAccount(activity.getApplicationContext());
            if (pendingAccount != null) {
                pendingAccount.setServer(activity.getApplicationContext(), server);
            }

            if (listener != null) {
                listener.onAccountReady(this);
            }
        }
    }

    /**
     * Polling is stopped first so a tick cannot change the button while this flow runs. With no
     * pending account, nothing happens.
     */
    public void onLinkClicked() {
        stopRefresh();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Account currentAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
        Account pendingAccount = AccountStore.getPendingAccount(activity.getApplicationContext());
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            setIdle(false);

            ApiClient.login(currentAccount.getIdentifier(), currentAccount.getSecret(), currentAccount.getIdentifier(), new ResultCallback() {
                @Override
                public void onComplete() {
                    setIdle(true);
                    Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.device_not_found), activity.getString(R.string.device_not_found_message));
                }

                @Override
                public void onCancel() {
                    // The pending account is saved only on this path, and the listener is told a
                    // merge is needed. Without a current account it is told none is needed.
                    setIdle(true);

                    AccountStore.saveAccount(activity.getApplicationContext(), pendingAccount);

                    if (listener != null) {
                        listener.onConfirmResult(ConfirmationFragment.this, true);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onConfirmResult(this, false);
            }
        }
    }

    /**
     * Does nothing without a pending account. Without a current account it goes straight to
     * resolveAccount.
     */
    public void checkConflict() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Account currentAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
        Account pendingAccount = AccountStore.getPendingAccount(activity.getApplicationContext());
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            long currentExpires = currentAccount.getExpires(activity.getApplicationContext());
            long pendingExpires = pendingAccount.getExpires(activity.getApplicationContext());

            Time time = new Time("UTC");
            time.setToNow();
            // Seconds since the epoch, so the stored expiry values are compared as seconds.
            long currentTime = time.toMillis(false) / 1000;

            // True when the pending account has an active subscription that belongs to the current
            // account's identifier.
            boolean activeSubscriptionOnPending = pendingAccount.isSubsActive(activity.getApplicationContext()) && pendingAccount.getSubsAcc(activity.getApplicationContext()).equals(currentAccount.getIdentifier());

            // Ask first when the current account is still valid and outlasts the pending one, or owns its subscription
            if ((currentExpires > pendingExpires && (currentExpires - currentTime) > 0) || activeSubscriptionOnPending) {
                // Example: current expires 2000, pending 1500, now 1800. Then 2000 > 1500 and 2000
                // - 1800 = 200 > 0, so the dialog is shown. With now 2100 the current account has
                // lapsed and is not protected unless it owns the subscription.
                showConflictDialog(pendingAccount, currentAccount);

                return;
            }
        }

        resolveAccount();
    }

    public interface ConfirmationListener {
        void onConfirmResult(Fragment fragment, boolean needMerge);

        void onNeedAccount(Fragment fragment);

        void onAccountReady(Fragment fragment);

        void onBack(Fragment fragment);
    }
}
