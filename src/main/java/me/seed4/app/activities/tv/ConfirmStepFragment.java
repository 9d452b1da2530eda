package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.ServerEntry;
import unnamed.ServerListCallback;
import unnamed.ServerListLoader;
import unnamed.ResultCallback;
import unnamed.StatusCallback;
import unnamed.StatusCallback2;
import unnamed.StatusResponse;

/**
 * Guided step that waits for the server to confirm the pending account. It polls status every 5
 * seconds while attached and resumed. It then switches accounts, asks the user first, or reports
 * back to the host.
 */
public class ConfirmStepFragment extends GuidedStepFragment {

    /**
     * Set on the first showSwitchDialog and never cleared here, so the switch dialog is offered at
     * most once per fragment instance.
     */
    public AlertDialog mDialog = null;
    public ConfirmStepListener mListener;
    public boolean mWizardMode = false;
    /**
     * Uses the main looper, so each poll and what it triggers run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each sync. stopPolling removes every pending post of this runnable,
     * which ends the loop.
     */
    public Runnable mSyncTask = new Runnable() {
        @Override
        public void run() {
            syncAccount();

            mHandler.postDelayed(this, 5000L);
        }
    };

    public interface ConfirmStepListener {
        public void onStepResult(final Fragment fragment, final boolean hasAccount);
        public void onStepFinished(final Fragment fragment, final boolean hasAccount);
    }

    /**
     * Three requests run in a chain, each started only after the previous one succeeds: the
     * current credentials, then the pending identifier, then the pending credentials tied to the
     * current identifier. Any failure shows the same banner and stops the chain with nothing
     * stored. Only full success stores the pending account and proceeds.
     */
    private void onPositiveConfirm(final Account currentAccount,
                                   final Account pendingAccount,
                                   final Activity activity,
                                   DialogInterface dialog, int which) {
        ApiClient.sendCredentials(currentAccount.getIdentifier(),
                currentAccount.getSecret(),
                currentAccount.getIdentifier(),
                new ResultCallback() {
                    @Override
                    public void onFailure() {
                        Banner.show(activity, Banner.Type.Failure,
                                activity.getString(2131755099),
                                activity.getString(2131755098));
                    }

                    @Override
                    public void onSuccess() {
                        ApiClient.sendIdentifier(
                                pendingAccount.getIdentifier(),
                                new ResultCallback() {
                                    @Override
                                    public void onFailure() {
                                        Banner.show(activity, Banner.Type.Failure,
                                                activity.getString(
                                                        2131755099),
                                                activity.getString(
                                                        2131755098));
                                    }

                                    @Override
                                    public void onSuccess() {
                                        ApiClient.sendCredentials(
                                                pendingAccount.getIdentifier(),
                                                pendingAccount.getSecret(),
                                                currentAccount.getIdentifier(),
                                                new ResultCallback() {
                                                    @Override
                                                    public void onFailure() {
                                                        Banner.show(activity,
                                                                Banner.Type.Failure,
                                                                activity.getString(
                                                                        2131755099),
                                                                activity.getString(
                                                                        2131755098));
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        AccountStore.storeAccount(
                                                                activity.getApplicationContext(),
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
     * Declining keeps the pending account without any server call.
     */
    private void onNegativeConfirm(final Activity activity,
                                   final Account pendingAccount,
                                   DialogInterface dialog, int which) {
        AccountStore.storeAccount(activity.getApplicationContext(),
                pendingAccount);
        checkAndProceed();
    }

    /**
     * Decides whether the pending account can replace the current one directly. The user is asked
     * first in two cases: the current account still has time left and expires after the pending
     * one, or the pending account's subscription belongs to the current account.
     */
    public void checkAccountState() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Account currentAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
        Account pendingAccount = AccountStore.getPendingAccount(activity.getApplicationContext());

        // There is nothing to confirm yet.
        if (pendingAccount == null)
            return;

        if (currentAccount != null) {
            long currentAccountExpires = currentAccount.getExpires(activity.getApplicationContext());
            long pendingAccountExpires = pendingAccount.getExpires(activity.getApplicationContext());
            Time now = new Time(Time.TIMEZONE_UTC);
            now.setToNow();
            // Expiry values are in seconds, so now is converted from milliseconds. Example: an
            // expiry of 1,700,003,600 at now 1,700,000,000 leaves 3,600 seconds.
            long currentAccountDurationInSeconds =
                    currentAccountExpires - (now.toMillis(false) / 1000);
            boolean hasSubs = pendingAccount.isSubsActive(activity.getApplicationContext()) &&
                    pendingAccount.getSubsAcc(activity.getApplicationContext())
                            .equals(currentAccount.getIdentifier());

            if (((currentAccountExpires > pendingAccountExpires) &&
                    (currentAccountDurationInSeconds > 0)) || hasSubs) {
                showSwitchDialog(pendingAccount, currentAccount);
                return;
            }
        }
        checkAndProceed();
    }

    /**
     * Reports the check result but leaves polling running; notifyFinished stops it.
     */
    public final void notifyResult(final boolean hasAccount) {
        if (mListener != null) {
            mListener.onStepResult(this, hasAccount);
        }
    }

    /**
     * Polling is stopped only when a listener is attached.
     */
    public final void notifyFinished(final boolean hasAccount) {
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

        builder.setTitle(2131755092);
        builder.setMessage(2131755091);
        builder.setPositiveButton(
                2131755093,
                (dialog, which) -> onPositiveConfirm(currentAccount, pendingAccount,
                        activity, dialog, which));
        builder.setNegativeButton(2131755090,
                (dialog, which) -> onNegativeConfirm(
                        activity, pendingAccount, dialog, which));
        // The builder is prepared on every call, but only the first dialog is created and shown.
        if (mDialog == null) {
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * In wizard mode this proceeds only once the server list loads. On failure a banner is shown
     * and polling is left as it was. Outside wizard mode it reports false at once.
     */
    public final void checkAndProceed() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mWizardMode) {
            ServerListLoader.load(new ServerListCallback() {
                @Override
                public void onFailure() {
                    Banner.show(activity, Banner.Type.Failure,
                            activity.getString(2131755377),
                            activity.getString(2131755376));
                }

                @Override
                public void onSuccess(ArrayList<ServerEntry> list) {
                    stopFragmentPolling(ConfirmStepFragment.this);
                    sendResult(ConfirmStepFragment.this, true);
                }
            });
        } else {
            notifyResult(false);
        }
    }

    /**
     * The host must implement ConfirmStepListener. Polling starts at attach and restarts on every
     * resume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ConfirmStepListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        startPolling();
    }

    /**
     * Action 2 is a non-focusable row showing the pending identifier. Action 1 is the clickable
     * save action. A pending account must already exist when these are built.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);

        Account pendingAccount = AccountStore.getPendingAccount(getActivity().getApplicationContext());

        actions.add(new GuidedAction.Builder()
                .id(2)
                .title(getString(2131755481))
                .description(pendingAccount.getIdentifier())
                .focusable(false)
                .build());

        actions.add(new GuidedAction.Builder()
                .id(1)
                .title(getString(2131755328))
                .description("")
                .build());
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(2131755100),
                null,
                null,
                getResources().getDrawable(2131165882));
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return 2131493031;
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only the save action reacts to clicks.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == 1) {
            saveAccount();
        }
    }

    /**
     * No status requests are made while the step is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public int onProvideTheme() {
        return 2131820718;
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    /**
     * Polling stops first so that a sync cannot run checkAccountState during the switch. It is not
     * restarted when there is no activity or pending account; the next onResume starts it again.
     * With a current account, its credentials are sent first, the switch happens only on success,
     * and finished reports false. Without one, the pending account becomes current directly and
     * finished reports true.
     */
    public void saveAccount() {
        stopPolling();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Account currentAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
        final Account pendingAccount = AccountStore.getPendingAccount(activity.getApplicationContext());
        if (pendingAccount == null) {
            return;
        }

        if (currentAccount != null) {
            ApiClient.sendCredentials(currentAccount.getIdentifier(),
                    currentAccount.getSecret(),
                    currentAccount.getIdentifier(),
                    new ResultCallback() {
                        @Override
                        public void onFailure() {
                            Banner.show(activity, Banner.Type.Failure,
                                    activity.getString(2131755097),
                                    activity.getString(2131755096));
                        }

                        @Override
                        public void onSuccess() {
                            AccountStore.setCurrentAccount(activity.getApplicationContext(), pendingAccount);
                            notifyFinished(false);

                            // The config fetch starts after the host was already notified. A
                            // failed fetch is ignored.
                            ApiClient.fetchConfig(new StatusCallback() {
                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess(final String res) {
                                    final ConfigImporter importer = new ConfigImporter(res);
                                    ConfigImporter.apply(activity.getApplicationContext(), importer);
                                }
                            });
                        }
                    });
        } else {
            AccountStore.setCurrentAccount(activity.getApplicationContext(), pendingAccount);
            notifyFinished(true);
        }
    }

    public void setWizardMode(final boolean wizardMode) {
        mWizardMode = wizardMode;
    }

    public final void startPolling() {
        mHandler.postDelayed(mSyncTask, 0);
    }

    public final void stopPolling() {
        mHandler.removeCallbacks(mSyncTask);
    }

    /**
     * The stored account is updated only once the server reports it confirmed; until then each
     * poll changes nothing. Subscription fields are reset to inactive and empty strings when the
     * status carries no subscription, so stale values cannot count as active in checkAccountState.
     */
    public final void syncAccount() {
        ApiClient.fetchStatus(new StatusCallback2() {
            @Override
            public void onFailure() {
                //Do nothing
            }

            @Override
            public void onSuccess(final StatusResponse status) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (status.confirmed) {
                    Account account = AccountStore.getAccount(activity.getApplicationContext());
                    account.setConfirmed(activity.getApplicationContext(), status.confirmed);
                    account.setExpires(activity.getApplicationContext(), status.expires);
                    account.setBalance(activity.getApplicationContext(), status.balance);
                    if (status.subs != null) {
                        account.setSubsActive(activity.getApplicationContext(), true);
                        account.setSubsPeriod(activity.getApplicationContext(), status.subs.period);
                        account.setSubsType(activity.getApplicationContext(), status.subs.type);
                        account.setSubsAcc(activity.getApplicationContext(), status.subs.account);
                    } else {
                        account.setSubsActive(activity.getApplicationContext(), false);
                        account.setSubsPeriod(activity.getApplicationContext(), "");
                        account.setSubsType(activity.getApplicationContext(), "");
                        account.setSubsAcc(activity.getApplicationContext(), "");
                    }
                    // Polling stops before the account check so that a later poll cannot trigger
                    // the check again.
                    stopFragmentPolling(ConfirmStepFragment.this);
                    checkAccountState();
                }
            }
        });
    }

    /**
     * Static accessors for use from anonymous callbacks.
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
