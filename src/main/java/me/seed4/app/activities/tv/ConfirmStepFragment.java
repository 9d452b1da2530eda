/*
 * Waits on a TV guided step for a pending e-mail account to be confirmed, then settles which
 * account the device keeps and reports to the hosting activity through ConfirmStepListener. A
 * handler on the main looper runs syncAccount every 5 seconds while the step is attached and
 * resumed. When the server reports the account confirmed, it stores the status, stops polling and
 * calls checkAccountState. That either proceeds directly or asks in a dialog whether to transfer,
 * and both answers end in checkAndProceed. The log-out action instead returns to the device
 * account or drops the e-mail account, and reports finished.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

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
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Nas;
import me.seed4.app.http.model.Status;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.proxylist.ProxyListManager;

@AndroidEntryPoint
public class ConfirmStepFragment extends Hilt_ConfirmStepFragment {

    @Inject
    AccountManager accountManager;

    @Inject
    ClientCache clientCache;

    @Inject
    ClientInstance client;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    @Inject
    ProxyListManager proxyListManager;

    /**
     * Set by the first showSwitchDialog. While it is non-null, later calls create and show no new
     * dialog.
     */
    public AlertDialog mDialog = null;
    public ConfirmStepListener mListener;
    public boolean mWizardMode = false;
    /**
     * Bound to the main looper, so every sync run and every reschedule happens on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run sends one status request and then posts itself again. Only removeCallbacks, through
     * stopPolling, ends the loop.
     */
    public Runnable mSyncTask = new Runnable() {
        @Override
        public void run() {
            syncAccount();

            // The next run is posted 5000 ms after this one, whether or not the request succeeded.
            mHandler.postDelayed(this, 5000L);
        }
    };

    /**
     * onStepResult carries the outcome of checkAndProceed. onStepFinished is sent from the log-out
     * path, after polling is stopped.
     */
    public interface ConfirmStepListener {
        public void onStepResult(final Fragment fragment, final boolean hasAccount);
        public void onStepFinished(final Fragment fragment, final boolean hasAccount);
    }

    /**
     * Transfer path: log in as the device account, merge the pending account by name, then log in
     * as the pending account, passing the device account's name as the third argument both times.
     * Each step starts only after the previous one succeeds. Any failure shows the same
     * merge-problem banner and stops there, without saving the pending account or proceeding.
     */
    private void onPositiveConfirm(final Account currentAccount,
                                   final Account pendingAccount,
                                   final Activity activity,
                                   DialogInterface dialog, int which) {
        client.login(currentAccount.getName(),
                currentAccount.getPassword(),
                currentAccount.getName(),
                new ClientSimpleHandler() {
                    @Override
                    public void onFailure() {
                        Banner.show(activity, Banner.Type.Failure,
                                activity.getString(R.string.confirm_error_merge_problem_title),
                                activity.getString(R.string.confirm_error_merge_problem_description));
                    }

                    @Override
                    public void onSuccess() {
                        client.mergeAccount(
                                pendingAccount.getName(),
                                new ClientSimpleHandler() {
                                    @Override
                                    public void onFailure() {
                                        Banner.show(activity, Banner.Type.Failure,
                                                activity.getString(
                                                        R.string.confirm_error_merge_problem_title),
                                                activity.getString(
                                                        R.string.confirm_error_merge_problem_description));
                                    }

                                    @Override
                                    public void onSuccess() {
                                        client.login(
                                                pendingAccount.getName(),
                                                pendingAccount.getPassword(),
                                                currentAccount.getName(),
                                                new ClientSimpleHandler() {
                                                    @Override
                                                    public void onFailure() {
                                                        Banner.show(activity,
                                                                Banner.Type.Failure,
                                                                activity.getString(
                                                                        R.string.confirm_error_merge_problem_title),
                                                                activity.getString(
                                                                        R.string.confirm_error_merge_problem_description));
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        accountManager.saveEmailAccount(
                                                                pendingAccount);
                                                        checkAndProceed();
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Cancel path: keeps the pending account as the e-mail account without merging, then proceeds.
     */
    private void onNegativeConfirm(final Activity activity,
                                   final Account pendingAccount,
                                   DialogInterface dialog, int which) {
        accountManager.saveEmailAccount(pendingAccount);
        checkAndProceed();
    }

    /**
     * Needs a pending e-mail account; without one it returns without reporting anything. The
     * dialog is offered only when a device account exists and either of two things holds: its
     * expiry is later than the pending one's and still in the future, or the pending account's
     * active subscription names the device account.
     */
    public void checkAccountState() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Account currentAccount = accountManager.loadDeviceAccount();
        Account pendingAccount = accountManager.loadEmailAccount();

        if (pendingAccount == null)
            return;

        if (currentAccount != null) {
            AccountStorage pendingStorage = accountManager.getAccountStorage(pendingAccount);
            long currentAccountExpires = accountManager.getAccountStorage(currentAccount).loadExpires();
            long pendingAccountExpires = pendingStorage.loadExpires();
            Time now = new Time(Time.TIMEZONE_UTC);
            now.setToNow();
            // Expiries are treated as seconds since the epoch, so the current time in milliseconds
            // is divided by 1000. An expiry in the past gives a negative duration.
            long currentAccountDurationInSeconds =
                    currentAccountExpires - (now.toMillis(false) / 1000);
            boolean hasSubs = pendingStorage.loadSubscriptionActive() &&
                    pendingStorage.loadSubscriptionAccount()
                            .equals(currentAccount.getName());

            // Example: device expiry at now+3600 s, pending at now+60 s, no subscription: the
            // first clause holds and the dialog is shown. With pending at now+7200 s instead, both
            // clauses fail and the code proceeds directly.
            if (((currentAccountExpires > pendingAccountExpires) &&
                    (currentAccountDurationInSeconds > 0)) || hasSubs) {
                showSwitchDialog(pendingAccount, currentAccount);
                return;
            }
        }
        checkAndProceed();
    }

    public final void notifyResult(final boolean hasAccount) {
        if (mListener != null) {
            mListener.onStepResult(this, hasAccount);
        }
    }

    public final void notifyFinished(final boolean hasAccount) {
        // Polling is stopped only when a listener is attached, right before the host is told.
        if (mListener != null) {

            stopPolling();
            mListener.onStepFinished(this, hasAccount);
        }
    }

    public final void showSwitchDialog(final Account pendingAccount,
                                       final Account currentAccount) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.confirm_alert_merge_title);
        builder.setMessage(R.string.confirm_alert_merge_description);
        builder.setPositiveButton(
                R.string.confirm_alert_merge_transfer_button,
                (dialog, which) -> onPositiveConfirm(currentAccount, pendingAccount,
                        activity, dialog, which));
        builder.setNegativeButton(R.string.confirm_alert_merge_cancel_button,
                (dialog, which) -> onNegativeConfirm(
                        activity, pendingAccount, dialog, which));
        // The builder is configured on every call but used only when no dialog exists yet.
        if (mDialog == null) {
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * In wizard mode the server list must load and be saved to the proxy list before the host
     * receives true. On failure only a banner appears and no result is sent. Outside wizard mode
     * it reports false at once, without loading anything.
     */
    public final void checkAndProceed() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mWizardMode) {
            clientCache.nasDisplay(new ClientNasDisplayHandler() {
                @Override
                public void onFailure() {
                    Banner.show(activity, Banner.Type.Failure,
                            activity.getString(R.string.server_error_title),
                            activity.getString(R.string.server_error_description));
                }

                @Override
                public void onSuccess(ArrayList<Nas> list) {
                    proxyListManager.saveServers(list);
                    // Polling stops before the result is sent, so later syncs do not run the
                    // account check again.
                    stopFragmentPolling(ConfirmStepFragment.this);
                    sendResult(ConfirmStepFragment.this, true);
                }
            });
        } else {
            notifyResult(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ConfirmStepListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        // Polling starts as soon as the step attaches. onResume restarts it and onPause stops it.
        startPolling();
    }

    /**
     * Action 2 is a non-focusable row showing the pending identifier. Action 1 is the clickable
     * log-out action. A pending account must already exist when these are built.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);

        Account pendingAccount = accountManager.loadEmailAccount();

        actions.add(new GuidedAction.Builder()
                .id(2)
                .title(getString(R.string.tv_login_email))
                .description(pendingAccount.getName())
                .focusable(false)
                .build());

        actions.add(new GuidedAction.Builder()
                .id(1)
                .title(getString(R.string.profile_logout_button))
                .description("")
                .build());
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Only the question and the icon are shown; the description and breadcrumb slots are null.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.confirm_question),
                null,
                null,
                getResources().getDrawable(R.drawable.ic_tv_email_not_confirmed));
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // Substitutes the tv_guidance layout and keeps the rest of the default stylist behaviour.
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
        // notifyResult and notifyFinished check the listener, so callbacks that arrive after this
        // report nothing.
        mListener = null;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Only the log-out action, id 1, reacts to clicks.
        if (action.getId() == 1) {
            saveAccount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, keeps polling limited to the time the step is in the foreground.
        stopPolling();
    }

    @Override
    public int onProvideTheme() {
        return R.style.Me_Seed4_LoginGuidedStep;
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    /**
     * Polling stops first so that a sync cannot run checkAccountState during the switch. It is not
     * restarted when there is no activity or pending account; the next onResume starts it again.
     * This logs out of the pending e-mail account. With a device account, its credentials are sent
     * first, the switch back to it happens only on success, and finished reports false. Without
     * one, the e-mail account is dropped directly and finished reports true.
     */
    public void saveAccount() {
        stopPolling();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Account currentAccount = accountManager.loadDeviceAccount();
        final Account pendingAccount = accountManager.loadEmailAccount();
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            client.login(currentAccount.getName(),
                    currentAccount.getPassword(),
                    currentAccount.getName(),
                    new ClientSimpleHandler() {
                        @Override
                        public void onFailure() {
                            Banner.show(activity, Banner.Type.Failure,
                                    activity.getString(R.string.confirm_error_could_not_switch_account_title),
                                    activity.getString(R.string.confirm_error_could_not_switch_account_description));
                        }

                        @Override
                        public void onSuccess() {
                            // The e-mail account is deleted and the host told before the download
                            // starts, so the result does not wait for it.
                            accountManager.deleteEmailAccount(pendingAccount);
                            notifyFinished(false);

                            // Fetches the profile again for the device account's saved server and
                            // stores it as the template. A failed download keeps the current
                            // template.
                            client.nasDownload(accountManager.getAccountStorage(currentAccount).loadServer(), new ClientNasDownloadHandler() {
                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess(final String res) {
                                    openVpnProfileTemplate.save(res);
                                }
                            });
                        }
                    });
        } else {
            accountManager.deleteEmailAccount(pendingAccount);
            notifyFinished(true);
        }
    }

    /**
     * Called by the hosting ConfirmFragment from its onViewCreated; checkAndProceed reads the
     * flag.
     */
    public void setWizardMode(final boolean wizard) {
        mWizardMode = wizard;
    }

    public final void startPolling() {
        // A resume after the attach restarts the loop rather than starting a second one.
        mHandler.removeCallbacks(mSyncTask);
        // With a zero delay the first sync runs on the next pass of the main loop, not inline in
        // this call.
        mHandler.postDelayed(mSyncTask, 0);
    }

    public final void stopPolling() {
        mHandler.removeCallbacks(mSyncTask);
    }

    public final void syncAccount() {
        // Failed requests and unconfirmed statuses are ignored, and the loop keeps running. A
        // confirmed status is copied into the active account's storage: the confirmed flag,
        // expiry, balance and subscription fields.
        client.status(new ClientStatusHandler() {
            @Override
            public void onFailure() {
                //Do nothing
            }

            @Override
            public void onSuccess(final Status status) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (status.getConfirmed()) {
                    AccountStorage account = accountManager.getStorageForActiveAccount();
                    account.saveConfirmed(status.getConfirmed());
                    account.saveExpires(status.getExpires());
                    account.saveBalance(status.getBalance());
                    if (status.getSubscription() != null) {
                        account.saveSubscriptionActive(true);
                        account.saveSubscriptionPeriod(status.getSubscription().getPeriod());
                        account.saveSubscriptionType(status.getSubscription().getType());
                        account.saveSubscriptionAccount(status.getSubscription().getAccount());
                    } else {
                        // Without a subscription, the stored subscription fields are reset to
                        // inactive and empty strings, so stale values from an earlier status do
                        // not remain.
                        account.saveSubscriptionActive(false);
                        account.saveSubscriptionPeriod("");
                        account.saveSubscriptionType("");
                        account.saveSubscriptionAccount("");
                    }
                    // Polling stops before the account check, so it runs once per confirmation.
                    stopFragmentPolling(ConfirmStepFragment.this);
                    checkAccountState();
                }
            }
        });
    }

    /**
     * Static wrappers over the instance methods. The anonymous handlers above call
     * stopFragmentPolling and sendResult through ConfirmStepFragment.this.
     */
    public static void runSync(final ConfirmStepFragment confirmStepFragment) {
        confirmStepFragment.syncAccount();
    }

    public static Handler getHandler(final ConfirmStepFragment confirmStepFragment) {
        return confirmStepFragment.mHandler;
    }

    public static void finishStep(final ConfirmStepFragment confirmStepFragment,
                                  final boolean hasAccount) {
        confirmStepFragment.notifyFinished(hasAccount);
    }

    public static void stopFragmentPolling(final ConfirmStepFragment confirmStepFragment) {
        confirmStepFragment.stopPolling();
    }

    public static void sendResult(final ConfirmStepFragment confirmStepFragment,
                                  final boolean hasAccount) {
        confirmStepFragment.notifyResult(hasAccount);
    }

    public static void checkAndProceedFor(final ConfirmStepFragment confirmStepFragment) {
        confirmStepFragment.checkAndProceed();
    }
}
