package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.ResultCallback;
import unnamed.ServerListCallback;
import unnamed.ServerListLoader;
import unnamed.StatusCallback;
import unnamed.ConfigImporter;

/**
 * Guided step for email sign-in or account creation on the TV layout. Typed values are kept in the
 * public fields, and the single submit button runs login or registration depending on
 * registerMode.
 */
public class LoginStepFragment extends GuidedStepFragment {
    public LoginListener listener;
    private static final long ACTION_EMAIL = 1;
    private static final long ACTION_PASSWORD = 2;
    private static final long ACTION_BTN_LOGIN = 3;
    private static final long ACTION_BTN_REGISTER = 4;
    public String email = "";
    public String password = "";
    public boolean registerMode = false;
    public boolean manualMode = false;
    public void setManualMode(boolean manual) {
        this.manualMode = manual;
    }
    public interface LoginListener {
        void onStepResult(Fragment step, boolean loading);
        void onAuthChanged(Fragment step, boolean manual);
    }
    @NonNull
    @Override
    public Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new Guidance(getResources().getString(R.string.tv_create_account),
                null, null, getResources().getDrawable(R.drawable.ic_add_board));
    }
    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.guidance_login;
            }
        };
    }
    /**
     * The host activity must implement LoginListener. Any other host fails here at attach time
     * instead of later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            this.listener = (LoginListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Clearing the listener means callbacks that arrive after detach reach notifyLoading and
     * notifyAuthChanged, which then do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }
    /**
     * The submit action starts disabled. It is enabled only after edits leave a valid email and a
     * non-empty password.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        actions.add(new GuidedAction.Builder()
                .id(ACTION_EMAIL)
                .descriptionEditable(true)
                .descriptionEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .title(getString(R.string.tv_email))
                .build());
        actions.add(new GuidedAction.Builder()
                .id(ACTION_PASSWORD)
                .descriptionEditable(true)
                .descriptionEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .descriptionInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .title(getString(R.string.tv_password))
                .build());
        actions.add(new GuidedAction.Builder()
                .id(ACTION_BTN_REGISTER)
                .title(getString(R.string.tv_create_account_mode))
                .description("")
                .enabled(true)
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID)
                .checked(false)
                .build());
        actions.add(new GuidedAction.Builder()
                .id(ACTION_BTN_LOGIN)
                .title(getString(R.string.action_activate))
                .description("")
                .enabled(false)
                .build());
    }
    /**
     * The register checkbox only flips the mode and relabels the submit button. The submit branch
     * reads registerMode when it is clicked.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == ACTION_BTN_LOGIN) {
            if (registerMode) {
                submitRegister();
            } else {
                submitLogin();
            }
        } else if (action.getId() == ACTION_BTN_REGISTER) {
            registerMode = !registerMode;
            findActionById(ACTION_BTN_REGISTER).setChecked(registerMode);
            notifyActionChanged(findActionPositionById(ACTION_BTN_REGISTER));
            if (registerMode) {
                findActionById(ACTION_BTN_LOGIN).setTitle(getString(R.string.action_register));
            } else {
                findActionById(ACTION_BTN_LOGIN).setTitle(getString(R.string.action_activate));
            }
            notifyActionChanged(findActionPositionById(ACTION_BTN_LOGIN));
        }
    }
    /**
     * Cancelling an edit still stores the typed text. The button is enabled only when both fields
     * pass, and disabled when the edited field fails. A valid email with an empty password leaves
     * the button as it was.
     */
    @Override
    public void onGuidedActionEditCanceled(GuidedAction action) {
        final Activity activity = getActivity();

        if (action.getId() == ACTION_EMAIL) {
            email = action.getDescription().toString();
            if (isValidEmail(email)) {
                if (password.length() > 0) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.err_invalid_username),
                        activity.getString(R.string.err_invalid_username_msg));
                setLoginEnabled(false);
            }
        } else if (action.getId() == ACTION_PASSWORD) {
            password = action.getDescription().toString();
            if (password.length() > 0) {
                if (isValidEmail(email)) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.err_invalid_password),
                        activity.getString(R.string.err_invalid_password_msg));
                setLoginEnabled(false);
            }
        }
    }
    /**
     * Same checks as a cancelled edit, but an invalid field returns ACTION_ID_CURRENT so focus
     * stays on it instead of moving to the next action.
     */
    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        final Activity activity = getActivity();

        if (action.getId() == ACTION_EMAIL) {
            email = action.getDescription().toString();
            if (isValidEmail(email)) {
                if (password.length() > 0) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.err_invalid_username),
                        activity.getString(R.string.err_invalid_username_msg));
                setLoginEnabled(false);
                return GuidedAction.ACTION_ID_CURRENT;
            }
        } else if (action.getId() == ACTION_PASSWORD) {
            password = action.getDescription().toString();
            if (password.length() > 0) {
                if (isValidEmail(email)) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.err_invalid_password),
                        activity.getString(R.string.err_invalid_password_msg));
                setLoginEnabled(false);
                return GuidedAction.ACTION_ID_CURRENT;
            }
        }

        return GuidedAction.ACTION_ID_NEXT;
    }
    /**
     * The list row is redrawn through notifyActionChanged so the new enabled state shows.
     */
    public final void setLoginEnabled(boolean enabled) {
        final GuidedAction loginAction = findActionById(ACTION_BTN_LOGIN);
        loginAction.setEnabled(enabled);
        int pos = findActionPositionById(ACTION_BTN_LOGIN);
        notifyActionChanged(pos);
    }
    @Override
    public int onProvideTheme() {
        return R.style.Theme_Leanback_GuidedStep;
    }
    /**
     * Whitespace is stripped from the email but the password is sent exactly as typed. Empty input
     * shows the password error even when only the email is empty.
     */
    public final void submitLogin() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String s_email = email.replaceAll("\\s","");
        String s_password = password;
        Account previousAccount = null;


        if (s_email.isEmpty() || s_password.isEmpty()) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.err_invalid_password),
                    activity.getString(R.string.err_invalid_password_msg));
            return;
        } else if (!isValidEmail(s_email)) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.err_invalid_username),
                    activity.getString(R.string.err_invalid_username_msg));
            return;
        } else {
            previousAccount = AccountStore.loadAccount(activity.getApplicationContext());
        }

        // The stored account's identifier is sent as the device id. With no stored account an
        // empty string is sent.
        String deviceId = null;
        if (previousAccount != null)
            deviceId = previousAccount.getIdentifier();

        //lock
        setLoginEnabled(false);
        // The button stays disabled until LoginCallback or LoginResponseCallback turns it back on.
        ApiClient.login(s_email, s_password,
                deviceId != null ? deviceId : "",
                new LoginCallback(this, s_email, s_password, activity, previousAccount));
    }
    /**
     * Same validation and device-id handling as submitLogin. Registration also passes the value
     * from AccountStore.encodeCredentials.
     */
    public final void submitRegister() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String s_email = email.replaceAll("\\s","");
        String s_password = password;
        Account previousAccount = null;


        if (s_email.isEmpty() || s_password.isEmpty()) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.err_invalid_password),
                    activity.getString(R.string.err_invalid_password_msg));
            return;
        } else if (!isValidEmail(s_email)) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.err_invalid_username),
                    activity.getString(R.string.err_invalid_username_msg));
            return;
        } else {
            previousAccount = AccountStore.loadAccount(activity.getApplicationContext());
        }

        String deviceId = null;
        if (previousAccount != null)
            deviceId = previousAccount.getIdentifier();

        //lock
        setLoginEnabled(false);
        ApiClient.register(s_email, s_password,
                AccountStore.encodeCredentials(s_email, s_password),
                deviceId != null ? deviceId : "",
                new RegisterCallback(this, s_email, s_password, activity, previousAccount));
    }
    /**
     * A null or empty value is rejected before the Patterns.EMAIL_ADDRESS match.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !(target == null || TextUtils.isEmpty(target)) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * These static entry points let the callback classes drive this step.
     */
    public static void setLoginActionEnabled(LoginStepFragment step, boolean enabled) {
        step.setLoginEnabled(enabled);
    }
    public static void showAccountConflict(LoginStepFragment step, Account newAccount, Account previousAccount) {
        step.showConflictDialog(newAccount, previousAccount);
    }
    public static void finishRestore(LoginStepFragment step, boolean isNewSession) {
        step.restoreSession(isNewSession);
    }
    public static void setLoading(LoginStepFragment step, boolean isLoading) {
        step.notifyLoading(isLoading);
    }
    public final void notifyLoading(boolean isLoading) {
        if (listener != null) {
            listener.onStepResult(this, isLoading);
        }
    }
    /**
     * Shown when a login or registration would replace a stored account that still has more value.
     * Restore merges into the stored account; skip keeps the new one.
     */
    public final void showConflictDialog(Account fNewAccount, Account fPreviousAccount) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final Account newAccount = fNewAccount;
        final Account previousAccount = fPreviousAccount;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_account_conflict_title);
        builder.setMessage(R.string.dialog_account_conflict_message);
        builder.setPositiveButton(R.string.dialog_account_conflict_restore, (dialog, which) -> {
            resolveConflict(previousAccount, newAccount, activity, dialog, which);
        });
        builder.setNegativeButton(R.string.dialog_account_conflict_skip, (dialog, which) -> {
            keepLocalAccount(activity, newAccount, dialog, which);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Three chained calls. First log in with the stored account's identifier and secret, using
     * that identifier as the device id. Then merge the device for the new account's identifier.
     * Then log in as the new account with the old identifier as the device id. onComplete at any
     * step counts as failure: it re-enables the button and shows an error. Only the last onCancel
     * saves the new account.
     */
    private void resolveConflict(Account oldAccount, Account currentAccount, Activity hostActivity, DialogInterface dialogInterface, int i) {
        setLoginEnabled(false);
        ApiClient.login(
                oldAccount.getIdentifier(), oldAccount.getSecret(),
                oldAccount.getIdentifier(),
                new ResultCallback() {
                    @Override
                    public void onComplete() {
                        setLoginEnabled(true);
                        Banner.show(hostActivity, Banner.Type.Failure,
                                hostActivity.getString(R.string.err_invalid_login), hostActivity.getString(R.string.err_invalid_login_msg));
                    }
                    @Override
                    public void onCancel() {
                        ApiClient.mergeDevice(
                                currentAccount.getIdentifier(),
                                new ResultCallback() {
                                    @Override
                                    public void onComplete() {
                                        setLoginEnabled(true);
                                        Banner.show(hostActivity, Banner.Type.Failure,
                                                hostActivity.getString(R.string.err_invalid_login), hostActivity.getString(R.string.err_invalid_login_msg));
                                    }
                                    @Override
                                    public void onCancel() {
                                        ApiClient.login(
                                                currentAccount.getIdentifier(), currentAccount.getSecret(),
                                                oldAccount.getIdentifier(),
                                                new ResultCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        setLoginEnabled(true);
                                                        Banner.show(hostActivity, Banner.Type.Failure,
                                                                hostActivity.getString(R.string.err_invalid_login), hostActivity.getString(R.string.err_invalid_login_msg));
                                                    }
                                                    @Override
                                                    public void onCancel() {
                                                        setLoginEnabled(true);
                                                        AccountStore.saveAccount(hostActivity.getApplicationContext(), currentAccount);
                                                        finishRestore(LoginStepFragment.this, true);
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    }
                }
        );
    }
    /**
     * Skip saves the new account over the stored one without any server calls.
     */
    private void keepLocalAccount(Activity hostActivity, Account currentAccount, DialogInterface dialogInterface, int i) {
        AccountStore.saveAccount(hostActivity.getApplicationContext(), currentAccount);
        restoreSession(true);
    }
    /**
     * The server is read from the stored account first, so it can be copied onto the current
     * account in the automatic branch.
     */
    public final void restoreSession(boolean isNewSession) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final Activity hostActivity = activity;

        String server = null;
        Account account = AccountStore.loadAccount(activity.getApplicationContext());
        if (account != null)
            server = account.getServer(activity.getApplicationContext());
        final String fServer = server;
        final boolean fIsNewSession = isNewSession;

        // When it is not a new session, the auth change is reported and nothing else runs. Manual
        // mode loads the server list and returns, so it never reaches the download fetch.
        if (!fIsNewSession) {
            notifyAuthChanged(manualMode);
            return;
        } else if (manualMode) {
            ServerListLoader.loadServers(new ServerListCallback() {
                @Override
                public void onFailure() {
                    Banner.show(hostActivity, Banner.Type.Failure,
                            hostActivity.getString(R.string.err_no_server), hostActivity.getString(R.string.err_no_server_msg));
                }
                @Override
                public void onLoaded(ArrayList<DeviceInfo> servers) {
                    setLoading(LoginStepFragment.this,true);
                }
            });
            return;
        } else {
            if (fServer != null && !fServer.isEmpty()) {
                Account newAccount = AccountStore.getCurrentAccount(activity.getApplicationContext());
                if (newAccount != null)
                    newAccount.setServer(activity.getApplicationContext(), fServer);
            }
            notifyLoading(false);
        }

        // Only the automatic path gets here. The prefix given to onError is saved as imported
        // configuration; onSuccess does nothing.
        ApiClient.fetchNasDownload(new StatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String prefix) {
                ConfigImporter importer = new ConfigImporter(prefix);
                ConfigImporter.save(hostActivity.getApplicationContext(), importer);
            }
        });
    }
    public final void notifyAuthChanged(boolean manual) {
        if (listener != null) {
            listener.onAuthChanged(this, manual);
        }
    }
}
