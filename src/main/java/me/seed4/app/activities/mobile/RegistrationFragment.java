package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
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

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.ConfigImporter;
import unnamed.ResultCallback;
import unnamed.StatusCallback2;
import unnamed.StatusResponse;

/**
 * Registers an email account and loads its status. It then either saves the new account directly
 * or first asks whether to replace the previously saved account.
 */
public class RegistrationFragment extends Fragment {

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
        void onFinished2(Fragment fragment, boolean skipConfig);
        void onAccountMissing(Fragment fragment);
        void onBackRequested(Fragment fragment);
    }

    public RegistrationFragment.Listener listener;

    public EditText emailField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public Button submitButton;
    public ProgressBar progressBar;
    public RegistrationFragment.Mode mode;

    /**
     * Null or empty input returns false before the pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        return target != null && !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Passing true enables the button and all three fields and stops the progress bar. Passing
     * false disables them while a request runs.
     */
    public final void setBusy(boolean busy) {
        if (busy) {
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

    /**
     * Only the first link in the HTML string is replaced with an in-app action that calls
     * cancel(). Any further links keep their URL behaviour. Null arguments make this a no-op.
     */
    public final void setupSignInLink(Activity activity, TextView textView) {
        if (activity == null || textView == null)
            return;

        Spanned cs = Html.fromHtml(activity.getString(2131755348));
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
                    // Keeps the default link drawing but without the underline.
                    paint.setUnderlineText(false);
                }
            });
        }

        textView.setText(ssb);
        textView.setLinksClickable(true);
        // The ClickableSpan receives taps only when a LinkMovementMethod is set on the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The replacement takes the original's start, end and flags, so it covers exactly the same
     * text. Removing the original leaves one handler on that range.
     */
    public void replaceSpan(SpannableStringBuilder ssb, URLSpan original, ClickableSpan replacement) {
        ssb.setSpan(replacement, ssb.getSpanStart(original), ssb.getSpanEnd(original), ssb.getSpanFlags(original));
        ssb.removeSpan(original);
    }

    /**
     * submit calls this as confirmOverwrite(account, origAccount). So savedAccount is the newly
     * registered account and sessionAccount is the previously saved one.
     */
    public final void confirmOverwrite(Account savedAccount, Account sessionAccount) {
        Activity activity = getActivity();

        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131755335);
        builder.setMessage(2131755334);
        builder.setPositiveButton(2131755336, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These steps run strictly in order, each starting only from the previous step's
                // onCancel. First it logs in as the previous account, then merges the device into
                // the new identifier, then logs in as the new account. If any step ends in
                // onComplete, the chain stops, controls are enabled again and the same failure
                // banner appears.
                setBusy(false);

                ApiClient.login(sessionAccount.getIdentifier(), sessionAccount.getSecret(), sessionAccount.getIdentifier(), new ResultCallback() {
                    @Override
                    public void onComplete() {
                        setBusy(true);

                        Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755347),
                                activity.getString(2131755346));
                    }

                    @Override
                    public void onCancel() {
                        ApiClient.mergeDevice(savedAccount.getIdentifier(), new ResultCallback() {
                            @Override
                            public void onComplete() {
                                setBusy(true);

                                Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755347),
                                        activity.getString(2131755346));
                            }

                            @Override
                            public void onCancel() {
                                ApiClient.login(savedAccount.getIdentifier(), savedAccount.getSecret(), sessionAccount.getIdentifier(), new ResultCallback() {
                                    @Override
                                    public void onComplete() {
                                        setBusy(true);

                                        Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755347),
                                                activity.getString(2131755346));
                                    }

                                    @Override
                                    public void onCancel() {
                                        setBusy(true);
                                        // The new account is saved only after all three steps have
                                        // succeeded.
                                        AccountStore.saveAccount(activity.getApplicationContext(), savedAccount);
                                        notifyResult(true);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // Declining still saves the new account and reports success; it only skips the login and
        // merge calls.
        builder.setNegativeButton(2131755333, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountStore.saveAccount(activity.getApplicationContext(), savedAccount);
                notifyResult(true);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Success with a non-empty server on the saved account copies that server to the session
     * account and reports onFinished2(true). Success without a server reports onAccountMissing.
     * Failure reports onFinished2(false).
     */
    public final void notifyResult(boolean success) {
        Activity activity = getActivity();

        if (activity == null)
            return;

        // Callers save the account just before calling this, so this reads the account that was
        // just stored.
        final Account origAccount = AccountStore.getSavedAccount(activity.getApplicationContext());
        String serverAddress = origAccount != null ? origAccount.getServer(activity.getApplicationContext()) : null;

        if (success) {
            if (serverAddress != null && !serverAddress.isEmpty()) {
                // Update server address
                Account account = AccountStore.getSessionAccount(activity.getApplicationContext());
                if (account != null)
                    account.setServer(activity.getApplicationContext(), serverAddress);
                if (listener != null)
                    listener.onFinished2(this, true);
            } else {
                if (listener != null)
                    listener.onAccountMissing(this);
            }
        } else {
            if (listener != null)
                listener.onFinished2(this, false);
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

        // Checks run in this order: empty fields, then email format, then matching passwords. The
        // first failure shows its banner and stops without any network call.
        if (email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755343),
                    activity.getString(2131755342));

            return;
        }

        if (!isValidEmail(email)) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755345),
                    activity.getString(2131755344));

            return;
        }

        if (!password.equals(confirmPassword)) {
            Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755341),
                    activity.getString(2131755340));

            return;
        }

        // The previous account is read before registering. Its identifier, or "" when there is
        // none, goes to the register call, and the account itself is kept for the overwrite
        // decision.
        final Account origAccount = AccountStore.getSavedAccount(activity.getApplicationContext());
        String identifier = origAccount != null ? origAccount.getIdentifier() : null;
        String deviceId = AccountStore.hashCredentials(email, password);

        setBusy(false);

        ApiClient.register(email, password, deviceId, identifier != null ? identifier : "", new ResultCallback() {
            @Override
            public void onComplete() {
                setBusy(true);

                Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755343),
                        activity.getString(2131755342));
            }

            @Override
            public void onCancel() {
                // Status is fetched only after registration succeeds. It fills in the new
                // account's confirmed flag, expiry, balance and subscription fields.
                ApiClient.fetchStatus(new StatusCallback2() {
                    @Override
                    public void onFailure() {
                        setBusy(true);

                        Banner.show(activity,  Banner.Type.Failure, activity.getString(2131755339),
                                activity.getString(2131755338));
                    }

                    @Override
                    public void onSuccess(StatusResponse status) {
                        setBusy(true);

                        Account account = new Account(email, password, Account.Type.Email);
                        account.setConfirmed(activity.getApplicationContext(), status.confirmed);
                        account.setExpires(activity.getApplicationContext(), status.expires);
                        account.setBalance(activity.getApplicationContext(), status.balance);

                        if (status.product != null) {
                            account.setSubsActive(activity.getApplicationContext(), true);
                            account.setSubsPeriod(activity.getApplicationContext(), status.product.subsPeriod);
                            account.setSubsType(activity.getApplicationContext(), status.product.subsType);
                            account.setSubsAcc(activity, status.product.subsAccount);
                        } else {
                            // Without a product the subscription fields are set explicitly to
                            // inactive and empty strings.
                            account.setSubsActive(activity.getApplicationContext(), false);
                            account.setSubsPeriod(activity.getApplicationContext(), "");
                            account.setSubsType(activity.getApplicationContext(), "");
                            account.setSubsAcc(activity, "");
                        }

                        // Config is imported for both confirmed and unconfirmed accounts, before
                        // either kind is saved.
                        ConfigImporter.importConfig(activity.getApplicationContext());

                        if (status.confirmed) {
                            boolean promptOverwrite = false;

                            // Ask before replacing a previous account that has more paid time left or owns the subscription
                            if (origAccount != null) {
                                long expires = origAccount.getExpires(activity.getApplicationContext());
                                Time time = new Time(Time.TIMEZONE_UTC);
                                time.setToNow();

                                // Expiry is compared with the current time in seconds. With
                                // expires 1000 and now 900000 ms, 1000 - 900 = 100 > 0, so the
                                // previous account still has time left. A prompt needs both more
                                // time than the new account and an expiry not yet reached.
                                if (expires > status.expires && expires - time.toMillis(false) / 1000 > 0) {
                                    promptOverwrite = true;
                                } else if (origAccount != null && origAccount.isSubsActive(activity.getApplicationContext()) && status.product != null && status.product.subsAccount.equals(origAccount.getIdentifier())) {
                                    promptOverwrite = true;
                                }
                            }

                            if (promptOverwrite) {
                                confirmOverwrite(account, origAccount);
                            } else {
                                AccountStore.saveAccount(activity.getApplicationContext(), account);
                                notifyResult(true);
                            }
                        } else {
                            // An unconfirmed account is saved without any prompt and reported as
                            // not successful.
                            AccountStore.saveAccount(activity.getApplicationContext(), account);
                            notifyResult(false);
                        }
                    }
                });
            }
        });
    }

    public static RegistrationFragment newInstance(RegistrationFragment.Listener listener, RegistrationFragment.Mode mode) {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putString("mode", mode.toString());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492921, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String modeArg = getArguments().getString("mode");

            // Any value other than "WIZARD", including null, becomes NORMAL. With no arguments,
            // mode stays null and the back button is hidden.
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

        submitButton = view.findViewById(2131296668);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        emailField = view.findViewById(R.id.email_field);
        passwordField = view.findViewById(R.id.password_field);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField = view.findViewById(R.id.confirm_password_field);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        TextView registerLinkView = view.findViewById(R.id.link_to_sign_in);
        setupSignInLink(activity, registerLinkView);

        progressBar = view.findViewById(R.id.progressBar);

        AppCompatImageButton backButton = view.findViewById(R.id.back_button);

        // Only NORMAL mode wires the back button to the listener. Any other mode hides it.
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

        Analytics.trackScreen("register_page", activity);
    }
}
