/*
 * A Leanback guided step on TV that collects an e-mail and a password and then either logs in or
 * registers, depending on a toggle. Edits update the email and password fields, and the submit
 * button is enabled only when both are valid. Submitting disables the button and hands off to
 * LoginCallback or RegisterCallback. Those callbacks use the static helpers here to re-enable the
 * button, show the conflict dialog or restore the session. restoreSession ends the flow by
 * reporting to the host activity, which onAttach requires to implement LoginListener, and by
 * fetching server data.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidanceStylist.Guidance;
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
import me.seed4.app.http.model.Nas;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.proxylist.ProxyListManager;

@AndroidEntryPoint
public class LoginStepFragment extends Hilt_LoginStepFragment {
    /**
     * Injected through Hilt. These fields are package-private so the callback classes in this
     * package can reach accountManager, client and openVpnProfileTemplate.
     */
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
     * Set in onAttach from the host activity and cleared in onDetach. Both notify methods check it
     * for null.
     */
    public LoginListener listener;
    /**
     * Ids for the four guided actions; the handlers compare action.getId() against these.
     */
    private static final long ACTION_EMAIL = 1;
    private static final long ACTION_PASSWORD = 2;
    private static final long ACTION_BTN_LOGIN = 3;
    private static final long ACTION_BTN_REGISTER = 4;
    /**
     * Latest text from the two edit fields. They start as empty strings rather than null, so the
     * length and isValidEmail checks work before any edit.
     */
    public String email = "";
    public String password = "";
    /**
     * Toggled by the register checkbox; it decides whether the submit button calls submitRegister
     * or submitLogin.
     */
    public boolean registerMode = false;
    /**
     * Read by restoreSession to choose, for a new session, between loading the server list and the
     * automatic path.
     */
    public boolean wizardMode = false;
    public void setWizardMode(boolean wizard) {
        this.wizardMode = wizard;
    }
    /**
     * Implemented by the host activity. onStepResult reports whether the step succeeded;
     * onAuthChanged is sent for a session that is not new and carries wizardMode.
     */
    public interface LoginListener {
        void onStepResult(Fragment step, boolean success);
        void onAuthChanged(Fragment step, boolean wizard);
    }
    @NonNull
    @Override
    public Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Only a title and an icon are set; the description and breadcrumb are null.
        return new Guidance(getResources().getString(R.string.login_title),
                null, null, getResources().getDrawable(R.drawable.ic_login));
    }
    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // Overrides only the layout id, so the guidance panel uses the app's own TV layout.
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.tv_guidance;
            }
        };
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // The cast fails for an activity that does not implement LoginListener, and the
            // exception is rethrown with the activity named in its message.
            this.listener = (LoginListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Clearing the listener means callbacks that arrive after detach reach notifyStepResult and
     * notifyAuthChanged, which then do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        // Actions appear in this order: email, password, register checkbox, submit button. The
        // password field uses password input both while editing and when displayed, so the value
        // stays masked in the list.
        actions.add(new GuidedAction.Builder()
                .id(ACTION_EMAIL)
                .descriptionEditable(true)
                .descriptionEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .title(getString(R.string.tv_login_email))
                .build());
        actions.add(new GuidedAction.Builder()
                .id(ACTION_PASSWORD)
                .descriptionEditable(true)
                .descriptionEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .descriptionInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .title(getString(R.string.tv_login_password))
                .build());
        actions.add(new GuidedAction.Builder()
                .id(ACTION_BTN_REGISTER)
                .title(getString(R.string.tv_login_no_account))
                .description("")
                .enabled(true)
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID)
                .checked(false)
                .build());
        // The submit button starts disabled; only setLoginEnabled turns it on, once both fields
        // pass validation.
        actions.add(new GuidedAction.Builder()
                .id(ACTION_BTN_LOGIN)
                .title(getString(R.string.login_button))
                .description("")
                .enabled(false)
                .build());
    }
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == ACTION_BTN_LOGIN) {
            // The same button submits either form; the register branch below switches its title.
            if (registerMode) {
                submitRegister();
            } else {
                submitLogin();
            }
        } else if (action.getId() == ACTION_BTN_REGISTER) {
            // Flipping the mode updates the checkbox and the button title. Each changed action is
            // redrawn through notifyActionChanged at its position.
            registerMode = !registerMode;
            findActionById(ACTION_BTN_REGISTER).setChecked(registerMode);
            notifyActionChanged(findActionPositionById(ACTION_BTN_REGISTER));
            if (registerMode) {
                findActionById(ACTION_BTN_LOGIN).setTitle(getString(R.string.register_button));
            } else {
                findActionById(ACTION_BTN_LOGIN).setTitle(getString(R.string.login_button));
            }
            notifyActionChanged(findActionPositionById(ACTION_BTN_LOGIN));
        }
    }
    @Override
    public void onGuidedActionEditCanceled(GuidedAction action) {
        final Activity activity = getActivity();

        // Leaving an edit without confirming still stores and validates the text, just as
        // onGuidedActionEditedAndProceed does, but here focus is not steered.
        if (action.getId() == ACTION_EMAIL) {
            email = action.getDescription().toString();
            if (isValidEmail(email)) {
                // The button is enabled only if the other field is already valid; a valid email
                // with an empty password leaves the button as it was.
                if (password.length() > 0) {
                    setLoginEnabled(true);
                }
            } else {
                // An invalid email disables the button whatever the password is.
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.login_error_invalid_email_title),
                        activity.getString(R.string.login_error_invalid_email_description));
                setLoginEnabled(false);
            }
        } else if (action.getId() == ACTION_PASSWORD) {
            // Any non-empty password passes; no length or character rule is applied.
            password = action.getDescription().toString();
            if (password.length() > 0) {
                if (isValidEmail(email)) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.login_error_invalid_credentials_title),
                        activity.getString(R.string.login_error_invalid_credentials_description));
                setLoginEnabled(false);
            }
        }
    }
    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        final Activity activity = getActivity();

        // The return value says where focus goes: ACTION_ID_CURRENT keeps it on the bad field and
        // ACTION_ID_NEXT moves on. Example: entering abc as the email shows the banner, disables
        // the button and keeps focus on the email field.
        if (action.getId() == ACTION_EMAIL) {
            email = action.getDescription().toString();
            if (isValidEmail(email)) {
                if (password.length() > 0) {
                    setLoginEnabled(true);
                }
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.login_error_invalid_email_title),
                        activity.getString(R.string.login_error_invalid_email_description));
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
                        activity.getString(R.string.login_error_invalid_credentials_title),
                        activity.getString(R.string.login_error_invalid_credentials_description));
                setLoginEnabled(false);
                return GuidedAction.ACTION_ID_CURRENT;
            }
        }

        return GuidedAction.ACTION_ID_NEXT;
    }
    /**
     * Looks the button up by id each time and redraws only its row.
     */
    public final void setLoginEnabled(boolean enabled) {
        final GuidedAction loginAction = findActionById(ACTION_BTN_LOGIN);
        loginAction.setEnabled(enabled);
        int pos = findActionPositionById(ACTION_BTN_LOGIN);
        notifyActionChanged(pos);
    }
    @Override
    public int onProvideTheme() {
        return R.style.Me_Seed4_LoginGuidedStep;
    }
    public final void submitLogin() {
        final Activity activity = getActivity();
        // A detached fragment returns here, before any validation or banner.
        if (activity == null) {
            return;
        }

        String s_email = email.replaceAll("\\s","");
        String s_password = password;
        Account previousAccount = null;


        // The empty checks come first, so an empty email shows the credentials banner rather than
        // the email banner.
        if (s_email.isEmpty() || s_password.isEmpty()) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.login_error_invalid_credentials_title),
                    activity.getString(R.string.login_error_invalid_credentials_description));
            return;
        } else if (!isValidEmail(s_email)) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.login_error_invalid_email_title),
                    activity.getString(R.string.login_error_invalid_email_description));
            return;
        } else {
            // The active account is loaded only after validation passes. It is handed to
            // LoginCallback for the later conflict check.
            previousAccount = accountManager.loadActiveAccount();
        }

        // The stored account's name is sent as the device id. With no stored account an empty
        // string is sent.
        String deviceId = null;
        if (previousAccount != null)
            deviceId = previousAccount.getName();

        //lock
        setLoginEnabled(false);
        // The button was disabled just above; LoginCallback and LoginResponseCallback turn it back
        // on when either request ends.
        client.login(s_email, s_password,
                deviceId != null ? deviceId : "",
                new LoginCallback(this, s_email, s_password, activity, previousAccount));
    }
    /**
     * Same validation and device-id handling as submitLogin. Registration also passes the value
     * from AccountManager.signCredentials.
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
                    activity.getString(R.string.login_error_invalid_credentials_title),
                    activity.getString(R.string.login_error_invalid_credentials_description));
            return;
        } else if (!isValidEmail(s_email)) {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.login_error_invalid_email_title),
                    activity.getString(R.string.login_error_invalid_email_description));
            return;
        } else {
            previousAccount = accountManager.loadActiveAccount();
        }

        String deviceId = null;
        if (previousAccount != null)
            deviceId = previousAccount.getName();

        //lock
        setLoginEnabled(false);
        client.registerEmail(s_email, s_password,
                accountManager.signCredentials(s_email, s_password),
                deviceId != null ? deviceId : "",
                new RegisterCallback(this, s_email, s_password, activity, previousAccount));
    }
    public static boolean isValidEmail(CharSequence target) {
        // Null and empty both return false before the platform's email pattern is applied, so the
        // matcher never receives null.
        return !(target == null || TextUtils.isEmpty(target)) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * These static wrappers are how the callback classes reach the instance methods.
     */
    public static void setLoginActionEnabled(LoginStepFragment step, boolean enabled) {
        step.setLoginEnabled(enabled);
    }
    public static void showAccountConflict(LoginStepFragment step, Account newAccount, Account previousAccount) {
        step.showConflictDialog(newAccount, previousAccount);
    }
    /**
     * Both response callbacks pass false only for an unconfirmed account.
     */
    public static void finishRestore(LoginStepFragment step, boolean isNewSession) {
        step.restoreSession(isNewSession);
    }
    public static void setStepResult(LoginStepFragment step, boolean success) {
        step.notifyStepResult(success);
    }
    public final void notifyStepResult(boolean success) {
        if (listener != null) {
            listener.onStepResult(this, success);
        }
    }
    public final void showConflictDialog(Account fNewAccount, Account fPreviousAccount) {
        final Activity activity = getActivity();
        // The dialog needs a live activity; if the fragment is detached, nothing is shown and the
        // button stays as the caller left it.
        if (activity == null) {
            return;
        }

        final Account newAccount = fNewAccount;
        final Account previousAccount = fPreviousAccount;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.login_alert_merge_title);
        builder.setMessage(R.string.login_alert_merge_description);
        // The positive choice runs the server-side merge chain. The negative choice saves the new
        // account locally with no server call.
        builder.setPositiveButton(R.string.login_alert_merge_transfer_button, (dialog, which) -> {
            resolveConflict(previousAccount, newAccount, activity, dialog, which);
        });
        builder.setNegativeButton(R.string.login_alert_merge_cancel_button, (dialog, which) -> {
            keepLocalAccount(activity, newAccount, dialog, which);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Three chained calls. First log in with the stored account's name and password, using that
     * name as the device id. Then merge the device for the new account's name. Then log in as the
     * new account with the old name as the device id. onFailure at any step re-enables the button
     * and shows an error. Only the last onSuccess saves the new account.
     */
    private void resolveConflict(Account oldAccount, Account currentAccount, Activity hostActivity, DialogInterface dialogInterface, int i) {
        // The button stays disabled for the whole chain; only a failure or the final success turns
        // it back on.
        setLoginEnabled(false);
        client.login(
                oldAccount.getName(), oldAccount.getPassword(),
                oldAccount.getName(),
                new ClientSimpleHandler() {
                    @Override
                    public void onFailure() {
                        setLoginEnabled(true);
                        Banner.show(hostActivity, Banner.Type.Failure,
                                hostActivity.getString(R.string.login_error_merge_problem_title), hostActivity.getString(R.string.login_error_merge_problem_description));
                    }
                    @Override
                    public void onSuccess() {
                        client.mergeAccount(
                                currentAccount.getName(),
                                new ClientSimpleHandler() {
                                    @Override
                                    public void onFailure() {
                                        setLoginEnabled(true);
                                        Banner.show(hostActivity, Banner.Type.Failure,
                                                hostActivity.getString(R.string.login_error_merge_problem_title), hostActivity.getString(R.string.login_error_merge_problem_description));
                                    }
                                    @Override
                                    public void onSuccess() {
                                        client.login(
                                                currentAccount.getName(), currentAccount.getPassword(),
                                                oldAccount.getName(),
                                                new ClientSimpleHandler() {
                                                    @Override
                                                    public void onFailure() {
                                                        setLoginEnabled(true);
                                                        Banner.show(hostActivity, Banner.Type.Failure,
                                                                hostActivity.getString(R.string.login_error_merge_problem_title), hostActivity.getString(R.string.login_error_merge_problem_description));
                                                    }
                                                    @Override
                                                    public void onSuccess() {
                                                        setLoginEnabled(true);
                                                        // Same order as the path without a conflict in
                                                        // LoginResponseCallback: clear the template, save
                                                        // the account, then restore as a new session.
                                                        openVpnProfileTemplate.delete();
                                                        accountManager.saveEmailAccount(currentAccount);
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
    private void keepLocalAccount(Activity hostActivity, Account currentAccount, DialogInterface dialogInterface, int i) {
        // Clears the stored profile template, saves the new account as the e-mail account and
        // restores as a new session, all without contacting the server.
        openVpnProfileTemplate.delete();
        accountManager.saveEmailAccount(currentAccount);
        restoreSession(true);
    }
    /**
     * The server is read from the device account first, so it can be copied onto the now active
     * account in the automatic branch.
     */
    public final void restoreSession(boolean isNewSession) {
        final Activity activity = getActivity();
        // Everything later needs the activity for banners and the listener, so a detached fragment
        // returns at once.
        if (activity == null) {
            return;
        }

        final Activity hostActivity = activity;

        String server = null;
        // The device account may be null, in which case fServer stays null and no server is
        // copied.
        Account account = accountManager.loadDeviceAccount();
        if (account != null)
            server = accountManager.getAccountStorage(account).loadServer();
        final String fServer = server;
        final boolean fIsNewSession = isNewSession;

        // When it is not a new session, the auth change is reported and nothing else runs. Wizard
        // mode loads the server list and returns, so it never reaches the download fetch.
        if (!fIsNewSession) {
            notifyAuthChanged(wizardMode);
            return;
        } else if (wizardMode) {
            // Wizard path: fetches the server list through the cache, stores it and reports
            // success. A failure only shows a banner and reports nothing to the listener.
            clientCache.nasDisplay(new ClientNasDisplayHandler() {
                @Override
                public void onFailure() {
                    Banner.show(hostActivity, Banner.Type.Failure,
                            hostActivity.getString(R.string.server_error_title), hostActivity.getString(R.string.server_error_description));
                }
                @Override
                public void onSuccess(ArrayList<Nas> servers) {
                    proxyListManager.saveServers(servers);
                    setStepResult(LoginStepFragment.this,true);
                }
            });
            return;
        } else {
            // The server is copied only when one was read and is non-empty, and only if storage
            // for an active account exists.
            if (fServer != null && !fServer.isEmpty()) {
                AccountStorage newAccount = accountManager.getStorageForActiveAccount();
                if (newAccount != null)
                    newAccount.saveServer(fServer);
            }
            // Reports false to the listener before the profile download below starts.
            notifyStepResult(false);
        }

        // Only the automatic path gets here. The downloaded profile is saved as the template; a
        // failure does nothing.
        client.nasDownload(accountManager.getStorageForActiveAccount().loadServer(), new ClientNasDownloadHandler() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String profile) {
                // The server passed to the download was read from the active account after the
                // copy above, so it is the copied server whenever one was found.
                openVpnProfileTemplate.save(profile);
            }
        });
    }
    /**
     * Called from restoreSession for a session that is not new. The null check means a detached
     * fragment ignores it.
     */
    public final void notifyAuthChanged(boolean wizard) {
        if (listener != null) {
            listener.onAuthChanged(this, wizard);
        }
    }
}
