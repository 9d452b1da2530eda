/*
 * Validates a registration form of email, password and repeated password, then sends a
 * registration request that carries a device id from accountManager.signCredentials and the active
 * account's name; the reply goes to a RegisterCallback built in submit. While the request runs,
 * all inputs are disabled and the progress bar moves. Once an account is settled, notifyResult
 * tells the listener whether the device account holds a server address, and copies it to the email
 * account when it does. Views are bound in onActivityCreated, so submit, setInputsEnabled and the
 * dialog depend on that having run, and mode comes from the arguments written by newInstance.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * Registers an email account and loads its status. It then either saves the new account directly
 * or first asks whether to replace the previously saved account. The steps are RegisterCallback,
 * RegisterSuccessCallback and, from the dialog, ConfirmClickListener.
 */
@AndroidEntryPoint
public class RegistrationFragment extends Hilt_RegistrationFragment {

    /**
     * toString returns the string that newInstance stores in the arguments and onCreate compares
     * against, so these strings must stay distinct.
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
        void onCancel(Fragment fragment);
        void onAccountResult(Fragment fragment, boolean confirmed);
        void onAccountMissing(Fragment fragment);
        void onBackRequested(Fragment fragment);
    }

    /**
     * Set only by newInstance and not stored in the arguments, so a fragment recreated from its
     * arguments has a null listener; each use checks for null.
     */
    public RegistrationFragment.Listener listener;

    /**
     * These stay null until onActivityCreated binds them, so setInputsEnabled and submit must not
     * run earlier.
     */
    public EditText emailField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public Button submitButton;
    public ProgressBar progressBar;
    public RegistrationFragment.Mode mode;

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    public static boolean isValidEmail(CharSequence target) {
        return target != null && !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Toggles the button and all three fields together, and runs the progress bar only while they
     * are disabled.
     */
    public final void setInputsEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
            emailField.setEnabled(true);
            passwordField.setEnabled(true);
            confirmPasswordField.setEnabled(true);
            progressBar.setMoving(false);
        } else {
            submitButton.setEnabled(false);
            emailField.setEnabled(false);
            passwordField.setEnabled(false);
            confirmPasswordField.setEnabled(false);
            progressBar.setMoving(true);
        }
    }

    public final void setupSignInLink(Activity activity, TextView textView) {
        if (activity == null || textView == null)
            return;

        // The string resource is parsed as HTML, and only its first URLSpan is swapped for a span
        // that calls cancel; any later links keep their URL behaviour, and text without a link is
        // shown unchanged.
        Spanned cs = Html.fromHtml(activity.getString(R.string.register_have_account));
        SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
        URLSpan[] urls = ssb.getSpans(0, cs.length(), URLSpan.class);

        if (urls.length > 0) {
            replaceSpan(ssb, urls[0], new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    cancel();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // Keeps the link colour from the default drawing but drops the underline.
                    paint.setUnderlineText(false);
                }
            });
        }

        textView.setText(ssb);
        textView.setLinksClickable(true);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void replaceSpan(SpannableStringBuilder ssb, URLSpan original, ClickableSpan replacement) {
        // Start, end and flags are read before removal, because once the original span is removed
        // its positions can no longer be read and would come back as -1.
        ssb.setSpan(replacement, ssb.getSpanStart(original), ssb.getSpanEnd(original), ssb.getSpanFlags(original));
        ssb.removeSpan(original);
    }

    /**
     * RegisterSuccessCallback calls this as confirmOverwrite(account, previous). So savedAccount is the newly
     * registered account and sessionAccount is the previously saved one.
     */
    public final void confirmOverwrite(Account savedAccount, Account sessionAccount) {
        Activity activity = getActivity();

        // Without an attached activity no dialog is shown and neither account is saved.
        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.register_alert_merge_title);
        builder.setMessage(R.string.register_alert_merge_description);
        // These steps run strictly in order, each starting only from the previous step's success:
        // log in as the previous account, merge the device into the new identifier, then log in
        // as the new account. If any step fails, the chain stops, controls are enabled again and
        // the same failure banner appears.
        builder.setPositiveButton(R.string.register_alert_merge_transfer_button,
                new ConfirmClickListener(this, sessionAccount, savedAccount, activity));

        // Declining the merge keeps the new account as the email account without transferring the
        // device, and still reports success.
        builder.setNegativeButton(R.string.register_alert_merge_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved before notifyResult, because notifyResult loads the email account to copy
                // the server address into it.
                accountManager.saveEmailAccount(savedAccount);
                notifyResult(true);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Success with a non-empty server on the device account copies that server to the email
     * account and reports onAccountResult(true). Success without a server reports
     * onAccountMissing. Failure reports onAccountResult(false).
     */
    public final void notifyResult(boolean success) {
        Activity activity = getActivity();

        if (activity == null)
            return;

        // Callers save the email account just before calling this; the server comes from the
        // device account.
        final Account origAccount = accountManager.loadDeviceAccount();
        // No device account means no server, so a success then ends in onAccountMissing.
        String serverAddress = origAccount != null ? accountManager.getAccountStorage(origAccount).loadServer() : null;

        if (success) {
            // An empty server string counts as missing: success with "" reports onAccountMissing,
            // not onAccountResult.
            if (serverAddress != null && !serverAddress.isEmpty()) {
                // Update server address
                Account account = accountManager.loadEmailAccount();
                // If no email account loads, the server is not saved, yet the listener is still
                // told true.
                if (account != null)
                    accountManager.getAccountStorage(account).saveServer(serverAddress);
                if (listener != null)
                    listener.onAccountResult(this, true);
            } else {
                if (listener != null)
                    listener.onAccountMissing(this);
            }
        } else {
            if (listener != null)
                listener.onAccountResult(this, false);
        }
    }

    public final void cancel() {
        if (listener != null)
            listener.onCancel(this);
    }

    public final void submit() {
        Activity activity = getActivity();

        if (activity == null)
            return;

        String email = emailField.getText().toString()
                .replaceAll("\\s","");
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        // Checks run in order (empty fields, email format, matching passwords), and the first
        // failure shows its banner and returns with the inputs still enabled.
        if (email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(R.string.register_error_invalid_credentials_title),
                    activity.getString(R.string.register_error_invalid_credentials_description));

            return;
        }

        if (!isValidEmail(email)) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(R.string.register_error_invalid_email_title),
                    activity.getString(R.string.register_error_invalid_email_description));

            return;
        }

        if (!password.equals(confirmPassword)) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(R.string.register_error_different_passwords_title),
                    activity.getString(R.string.register_error_different_passwords_description));

            return;
        }

        // The identifier comes from the active account, while notifyResult later reads the device
        // account; with no active account an empty string is sent instead of null.
        final Account origAccount = accountManager.loadActiveAccount();
        String identifier = origAccount != null ? origAccount.getName() : null;
        String deviceId = accountManager.signCredentials(email, password);

        // Inputs are disabled before the request; enabling them again is left to the callbacks.
        setInputsEnabled(false);

        Client.registerEmail(email, password, deviceId, identifier != null ? identifier : "",
                new RegisterCallback(this, email, password, activity, origAccount));
    }

    public static RegistrationFragment newInstance(RegistrationFragment.Listener listener, RegistrationFragment.Mode mode) {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.listener = listener;

        Bundle args = new Bundle();
        // The mode travels as a string in the arguments, so onCreate can read it back after the
        // fragment is recreated.
        args.putString("mode", mode.toString());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mode stays null, and the back button is then hidden as in WIZARD mode.
        if (getArguments() != null) {
            String modeArg = getArguments().getString("mode");

            // Any value other than the exact WIZARD string, including a missing one, gives NORMAL.
            if (RegistrationFragment.Mode.WIZARD.toString().equals(modeArg))
                mode = RegistrationFragment.Mode.WIZARD;
            else
                mode = RegistrationFragment.Mode.NORMAL;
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

        submitButton = view.findViewById(R.id.registerButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        emailField = view.findViewById(R.id.email);
        passwordField = view.findViewById(R.id.password);
        passwordField.setTypeface(Typeface.DEFAULT);
        // A fresh PasswordTransformationMethod masks each field's characters; the typeface is set
        // before it on both fields.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField = view.findViewById(R.id.repeat);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        TextView registerLinkView = view.findViewById(R.id.haveAccount);
        setupSignInLink(activity, registerLinkView);

        progressBar = view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = view.findViewById(R.id.backButton);

        // Only NORMAL mode wires the back button to the listener; WIZARD mode, or a null mode,
        // removes it from the layout with GONE.
        if (mode == RegistrationFragment.Mode.NORMAL) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onBackRequested(RegistrationFragment.this);
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();

        if (activity == null)
            return;

        // Logs the screen on each resume with the host activity's simple class name, so returning
        // to the fragment logs it again.
        analyticsLogger.logScreen("register_page", activity.getClass().getSimpleName());
    }
}
