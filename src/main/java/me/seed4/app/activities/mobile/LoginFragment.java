/*
 * Shows the email login screen and drives the login flow. attemptLogin validates the input,
 * disables the controls and sends a login request that carries the active account's name.
 * LoginAttemptCallback and AccountSaveCallback then call back into the fragment through the static
 * helpers to re-enable inputs, finish the login or open the account conflict dialog. The dialog
 * either keeps the new account or runs the three-step account switch. completeLogin reports the
 * outcome to the LoginListener, which is passed through newInstance rather than the arguments, so
 * each use of it is null-checked.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;

@AndroidEntryPoint
public class LoginFragment extends Hilt_LoginFragment {
    /**
     * The mode travels through the fragment arguments as the string from toString and is read back
     * in onCreate.
     */
    public enum Mode {
        NORMAL("NORMAL"),
        WIZARD("WIZARD");

        private final String mode;

        Mode(String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }
    }

    public interface LoginListener {
        void onLoginResult(Fragment login, boolean loggedIn);
        void onAccountMissing(Fragment login);
        void onBackRequested(Fragment login);
        void onHelpRequested(Fragment login);
    }

    /**
     * Held only as a field and not in the arguments bundle, so a fragment created any way other
     * than newInstance starts with none.
     */
    public LoginListener listener;
    /**
     * Stays null until onCreate finds arguments; a null mode hides the back button just as WIZARD
     * does.
     */
    public Mode mode;

    /**
     * The injected fields are package-private so the callbacks in this package can reach
     * accountManager and openVpnProfileTemplate through the fragment.
     */
    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    /**
     * Bound in onActivityCreated; setInputsEnabled and attemptLogin dereference them, so neither
     * may run before then.
     */
    public EditText emailField;
    public EditText passwordField;
    public Button loginButton;
    public ProgressBar progressBar;

    public static LoginFragment newInstance(LoginListener listener, Mode mode) {
        LoginFragment fragment = new LoginFragment();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the request callbacks, which hold a reference to the fragment and act on it when
     * their replies arrive.
     */
    public static void setInputsEnabledFor(LoginFragment fragment, boolean enabled) {
        fragment.setInputsEnabled(enabled);
    }

    public static void showAccountConflictDialogFor(LoginFragment fragment, Account incomingAccount, Account existingAccount) {
        fragment.showAccountConflictDialog(incomingAccount, existingAccount);
    }

    public static void completeLoginFor(LoginFragment fragment, boolean loginSuccess) {
        fragment.completeLogin(loginSuccess);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null and empty input return false before the pattern is tried, so "" is rejected without
        // matching.
        return email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Logs the screen under the host activity's simple class name; nothing is logged while the
        // fragment is detached.
        analyticsLogger.logScreen("login_page", activity.getClass().getSimpleName());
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

        loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this::onLoginClick);

        emailField = (EditText) view.findViewById(R.id.login_email);
        passwordField = (EditText) view.findViewById(R.id.login_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        TextView infoText = (TextView)view.findViewById(R.id.noAccount);
        setupLinkText(activity, infoText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = (AppCompatImageButton) view.findViewById(R.id.backButton);
        // The mode was set in onCreate, which runs first; WIZARD or a null mode hides the button.
        if (this.mode == Mode.NORMAL) {
            backButton.setOnClickListener(this::onBackClick);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String modeStr = getArguments().getString("mode");
            // Any value other than WIZARD, including a missing one, becomes NORMAL.
            if (Mode.WIZARD.toString().equals(modeStr)) {
                this.mode = Mode.WIZARD;
            } else {
                this.mode = Mode.NORMAL;
            }
        }
    }

    private void onBackClick(View view) {
        if (listener != null) {
            listener.onBackRequested(this);
        }
    }

    private void onLoginClick(View view) {
        attemptLogin();
    }

    /**
     * The progress bar moves exactly while the inputs are disabled, so a running request both
     * blocks new input and shows activity.
     */
    public final void setInputsEnabled(boolean enabled) {
        if (enabled) {
            loginButton.setEnabled(true);
            emailField.setEnabled(true);
            passwordField.setEnabled(true);
            progressBar.setMoving(false);
        } else {
            loginButton.setEnabled(false);
            emailField.setEnabled(false);
            passwordField.setEnabled(false);
            progressBar.setMoving(true);
        }
    }

    public final void showAccountConflictDialog(final Account incomingAccount, final Account existingAccount) {
        // Does nothing when the fragment is detached; AccountSaveCallback has already re-enabled
        // the inputs by then.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.login_alert_merge_title);
        builder.setMessage(R.string.login_alert_merge_description);
        // Transfer passes the existing account as old and the incoming one as new, matching the
        // parameter order of confirmAccountSwitch.
        builder.setPositiveButton(R.string.login_alert_merge_transfer_button,
            (dialog, which) -> confirmAccountSwitch(existingAccount, incomingAccount, activity, dialog, which)
        );
        // Cancel adopts the incoming account without sending any merge requests.
        builder.setNegativeButton(R.string.login_alert_merge_cancel_button,
            (dialog, which) -> keepAccountAndContinue(activity, incomingAccount, dialog, which)
        );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Three requests run in strict order: log in as the old account, merge the device into the new
     * account, then log in as the new account. The old identifier is the third login argument both
     * times. The steps are ConflictLoginCallback, RetryLoginCallback and RetrySyncCallback. Any
     * failure re-enables the inputs, shows the merge error and does not save the new account. Only
     * full success saves it.
     */
    private void confirmAccountSwitch(Account oldAccount, Account newAccount, Activity activity,
                                      DialogInterface dialog, int which) {
        // The inputs stay disabled until the chained callbacks finish.
        setInputsEnabled(false);
        Client.login(oldAccount.getName(), oldAccount.getPassword(), oldAccount.getName(),
                new ConflictLoginCallback(this, newAccount, oldAccount, activity));
    }

    private void keepAccountAndContinue(Activity activity, Account account, DialogInterface dialog, int which) {
        // The profile template is cleared so it is fetched again for the new account. The account
        // is saved before completeLogin, which reads the stored accounts.
        openVpnProfileTemplate.delete();
        accountManager.saveEmailAccount(account);
        completeLogin(true);
    }

    /**
     * Reads the server of the device account, so callers must save the email account first. On
     * success, a missing or empty server sends onAccountMissing instead of onLoginResult.
     */
    public final void completeLogin(boolean loginSuccess) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Account account = accountManager.loadDeviceAccount();
        String server = null;
        // With no device account the server stays null, which the success branch treats as
        // missing.
        if (account != null) {
            server = accountManager.getAccountStorage(account).loadServer();
        }

        if (loginSuccess) {
            if (server == null || server.isEmpty()) {
                if (listener != null) {
                    listener.onAccountMissing(this);
                }
            } else {
                // The server is copied onto the saved email account, which is fetched separately
                // from the device account read above.
                Account currentAcct = accountManager.loadEmailAccount();
                if (currentAcct != null) {
                    accountManager.getAccountStorage(currentAcct).saveServer(server);
                }

                if (listener != null) {
                    listener.onLoginResult(this, true);
                }
            }
        } else {
            // A failed result is reported without checking the server, as AccountSaveCallback does
            // for an unconfirmed account.
            if (listener != null) {
                listener.onLoginResult(this, false);
            }
        }
    }

    /**
     * Sets up a link in the provided TextView.
     * @param activity The view owner's activity.
     * @param infoText The view that is managing the link text.
     */
    public final void setupLinkText(Activity activity, TextView infoText) {
        if (activity == null || infoText == null) {
            return;
        }

        // The string resource holds HTML; its anchor becomes a URLSpan that is swapped for a click
        // handler below.
        CharSequence text = Html.fromHtml(activity.getString(R.string.login_no_account));
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        URLSpan[] spans = spannableBuilder.getSpans(0, text.length(), URLSpan.class);
        // Only the first link is replaced; text without a link is shown as plain parsed HTML with
        // no click handling.
        if (spans.length > 0) {
            replaceSpan(spannableBuilder, spans[0], new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onHelpClicked();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour from the default draw state but drops its underline.
                    ds.setUnderlineText(false);
                }
            });
        }
        infoText.setText(spannableBuilder);
        infoText.setLinksClickable(true);
        // LinkMovementMethod is what delivers taps in the text to the ClickableSpan.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void onHelpClicked() {
        if (listener != null) {
            listener.onHelpRequested(this);
        }
    }

    public final void replaceSpan(SpannableStringBuilder spannableBuilder, URLSpan urlSpan, ClickableSpan newSpan) {
        // The new span takes the old span's start, end and flags. Removing the URLSpan afterwards
        // leaves the tap to the new span alone, instead of also opening the link target.
        spannableBuilder.setSpan(newSpan, spannableBuilder.getSpanStart(urlSpan),
                spannableBuilder.getSpanEnd(urlSpan), spannableBuilder.getSpanFlags(urlSpan));
        spannableBuilder.removeSpan(urlSpan);
    }

    public final void attemptLogin() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String email = emailField.getText().toString().replaceAll("\\s", "");
        String password = passwordField.getText().toString();

        // Empty fields are checked before the email format, so each case shows its own banner.
        if (email.isEmpty() || password.isEmpty()) {
            // Prompt user to enter credentials
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.login_error_invalid_credentials_title),
                    activity.getString(R.string.login_error_invalid_credentials_description)
            );
            return;
        }

        if (!isValidEmail(email)) {
            // Prompt user to enter valid email address
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.login_error_invalid_email_title),
                    activity.getString(R.string.login_error_invalid_email_description)
            );
            return;
        }

        // The server receives an empty string when no account is active, while the callback
        // receives null for the same case.
        String existingID = null;
        Account existingAccount = accountManager.loadActiveAccount();
        if (existingAccount != null) {
            existingID = existingAccount.getName();
        }

        // The inputs stay disabled until a callback re-enables them, which also blocks repeated
        // taps on the login button.
        setInputsEnabled(false);
        Client.login(email, password, existingID != null ? existingID : "",
            new LoginAttemptCallback(this, email, password, activity, existingAccount)
        );
    }
}
