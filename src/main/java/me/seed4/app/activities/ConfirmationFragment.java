/*
 * Shows a page that polls the server until the account is confirmed, then lets the user continue
 * with the email account or cancel back to the device account. refreshTask calls refreshStatus
 * every 5000 ms from startRefreshing until stopRefreshing, which runs on pause, on a confirmed
 * status and on cancellation. A confirmed status writes the fetched values into the stored account
 * and enables the confirm button. confirm either shows a warning dialog or calls advance, and
 * advance sends onAccountFound or onAccountMissing depending on whether the device account has a
 * server. The link in the warning text calls cancelConfirmation.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.Analytics;
import unnamed.AccountStatus;
import unnamed.AccountStore;
import unnamed.DataCallback;
import unnamed.SeedApi;
import unnamed.TwoWayCallback;

public class ConfirmationFragment extends Fragment
{
    public enum Mode
    {
        NORMAL("NORMAL"), WIZARD("WIZARD");
        private final String mode;
        private Mode(String s)
        {
            mode = s;
        }
        public String toString()
        {
            return this.mode;
        }
    }


    /**
     * AccountFragment implements this. onAccountFound and onBackRequested end the flow,
     * onAccountMissing opens the server page, onConfirmResult true opens registration, and false
     * hands registration to the activity.
     */
    public interface ConfirmationListener
    {
        void onAccountMissing(Fragment previous);
        void onBackRequested(Fragment previous);
        void onConfirmResult(Fragment previous, boolean result);
        void onAccountFound(Fragment previous);
    }


    /**
     * Key of the mode string in the arguments bundle.
     */
    private static final String MODE = "mode";
    /**
     * Disabled from creation until a poll reports the account confirmed, and also disabled by
     * setBusy(false) while a chain of server calls runs.
     */
    private Button  confirmButton;
    private Mode    mode;
    private TextView warningText;
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Only newInstance sets this, and it is not stored in the arguments, so an instance created
     * any other way has no listener and every callback to it is skipped.
     */
    private ConfirmationListener listener;

    /**
     * Bound to the thread that creates the fragment, so refreshTask and the view updates it
     * triggers run there.
     */
    private Handler  handler = new Handler();
    /**
     * Each run polls once and then posts itself again 5000 ms later, so polling continues until
     * stopRefreshing removes the pending post. For example, three runs after startRefreshing poll
     * at 0, 5000 and 10000 ms.
     */
    Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            refreshStatus();
            handler.postDelayed(this, 5000);
        }
    };


    /**
     * The listener goes straight into the field, while the mode goes into the bundle that onCreate
     * reads.
     */
    public static ConfirmationFragment newInstance(ConfirmationListener listener, Mode mode)
    {
        ConfirmationFragment inst = new ConfirmationFragment();
        inst.listener = listener;

        Bundle args = new Bundle();
        args.putString(MODE, mode.toString());
        inst.setArguments(args);

        return inst;
    }


    /**
     * Renders confirmation_text from HTML and turns only its first link into a tap target that
     * calls cancelConfirmation instead of opening a URL, drawn without an underline; any further
     * links keep their URL spans. LinkMovementMethod is what makes the spans respond to taps.
     */
    private void linkifyText(Activity activity, TextView text)
    {
        if (activity != null && text != null)
        {
            final Spanned spanned = Html.fromHtml(activity.getString(R.string.confirmation_text));
            final SpannableStringBuilder linkified = new SpannableStringBuilder(spanned);
            // The builder is a copy of spanned with the same length, so this range covers the
            // whole text.
            final URLSpan[] urls = linkified.getSpans(0, spanned.length(), URLSpan.class);
            if (urls.length > 0)
                replaceSpan(linkified, urls[0], new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        cancelConfirmation();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }
            );

            text.setText(linkified);
            text.setLinksClickable(true);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The positive button runs three server calls, each started only after the previous one
     * reports onFirst: log in the device account with its own token, remove the email account by
     * its token, then log in the email account passing the device token last. Only full success
     * saves the email account and advances. Any onSecond re-enables the button, shows a failure
     * banner and makes none of the later calls. The negative button saves the email account and
     * advances without any server call.
     */
    private void showConfirmDialog(final Account emailAccount, final Account deviceAccount)
    {
        final Activity activity = getActivity();
        if (activity != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.confirmation_dialog_title);
            builder.setMessage(R.string.confirmation_dialog_text);
            builder.setPositiveButton(R.string.confirmation_confirm_button, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // false disables the confirm button and starts the progress bar for the length
                    // of the chain; every end of the chain calls setBusy(true).
                    setBusy(false);
                    SeedApi.login(deviceAccount.getToken(), deviceAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback()
                    {
                        @Override
                        public void onFirst()
                        {
                            SeedApi.removeAccount(emailAccount.getToken(), new TwoWayCallback()
                            {
                                @Override
                                public void onFirst()
                                {
                                    SeedApi.login(emailAccount.getToken(), emailAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback()
                                    {
                                        @Override
                                        public void onFirst()
                                        {
                                            setBusy(true);
                                            AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
                                            advance();
                                        }

                                        @Override
                                        public void onSecond()
                                        {
                                            setBusy(true);
                                            Banner.show(activity, Banner.Type.Failure,
                                                        activity.getString(R.string.confirmation_failed_header),
                                                        activity.getString(R.string.confirmation_failed_text));
                                        }
                                    });
                                }

                                @Override
                                public void onSecond()
                                {
                                    setBusy(true);
                                    Banner.show(activity, Banner.Type.Failure,
                                                activity.getString(R.string.confirmation_failed_header),
                                                activity.getString(R.string.confirmation_failed_text));
                                }
                            });
                        }

                        @Override
                        public void onSecond()
                        {
                            setBusy(true);
                            Banner.show(activity, Banner.Type.Failure,
                                        activity.getString(R.string.confirmation_failed_header),
                                        activity.getString(R.string.confirmation_failed_text));
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.confirmation_continue_button, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
                    advance();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * true enables the confirm button and stops the progress bar; false disables the button and
     * starts the bar.
     */
    private void setBusy(boolean isFinished)
    {
        if (isFinished)
        {
            confirmButton.setEnabled(true);
            progressBar.setMoving(false);
        }
        else
        {
            confirmButton.setEnabled(false);
            progressBar.setMoving(true);
        }
    }


    /**
     * Runs one poll: the progress bar moves during the request and stops on either reply, and the
     * views are updated only while the fragment still has an activity.
     */
    private void refreshStatus()
    {
        progressBar.setMoving(true);
        SeedApi.fetchStatus(new DataCallback()
        {
            @Override
            public void onError()
            {
                progressBar.setMoving(false);
            }

            @Override
            public void onData(AccountStatus accountStatus)
            {
                progressBar.setMoving(false);
                Activity activity = getActivity();
                if (activity != null)
                {
                    // A confirmed status copies the confirmed flag, expiry and balance into the
                    // stored account. With no subscription, the active flag is cleared and period,
                    // type and account are set to empty strings, so no earlier values remain.
                    // Polling then stops because nothing is left to wait for.
                    if (accountStatus.confirmed)
                    {
                        Account account = AccountStore.loadAccount(activity.getApplicationContext());

                        account.setConfirmed(activity.getApplicationContext(), accountStatus.confirmed);
                        account.setExpires(activity.getApplicationContext(), accountStatus.expires);
                        account.setBalance(activity.getApplicationContext(), accountStatus.balance);
                        if (accountStatus.subscription != null)
                        {
                            account.setSubscriptionActive(activity.getApplicationContext(), true);
                            account.setSubscriptionPeriod(activity.getApplicationContext(), accountStatus.subscription.period);
                            account.setSubscriptionType(activity.getApplicationContext(), accountStatus.subscription.type);
                            account.setSubscriptionAccount(activity.getApplicationContext(), accountStatus.subscription.account);
                        }
                        else
                        {
                            account.setSubscriptionActive(activity.getApplicationContext(), false);
                            account.setSubscriptionPeriod(activity.getApplicationContext(), "");
                            account.setSubscriptionType(activity.getApplicationContext(), "");
                            account.setSubscriptionAccount(activity.getApplicationContext(), "");
                        }

                        confirmButton.setEnabled(true);
                        warningText.setVisibility(View.GONE);
                        statusText.setText(activity.getString(R.string.confirmation_status_complete));
                        stopRefreshing();
                    }
                    else
                    {
                        // Still pending: the button stays off, the warning with its cancel link
                        // stays visible, and refreshTask keeps polling.
                        confirmButton.setEnabled(false);
                        warningText.setVisibility(View.VISIBLE);
                        statusText.setText(activity.getString(R.string.confirmation_status_pending));
                    }
                }
            }
        });
    }


    /**
     * A non-empty server on the device account is copied onto the stored email account and leads
     * to onAccountFound. A missing device account, or a null or empty server, leads to
     * onAccountMissing instead.
     */
    private void advance()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            String deviceServer = null;
            Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
            if (deviceAccount != null)
                deviceServer = deviceAccount.getServer(activity.getApplicationContext());

            if (deviceServer != null && !deviceServer.isEmpty())
            {
                Account emailAccount = AccountStore.loadEmailAccount(activity.getApplicationContext());
                if (emailAccount != null)
                    emailAccount.setServer(activity.getApplicationContext(), deviceServer);

                if (listener != null)
                    listener.onAccountFound(this);
            }
            else
            {
                if (listener != null)
                    listener.onAccountMissing(this);
            }
        }
    }


    private void startRefreshing()
    {
        // With zero delay, the first poll runs on the handler's next turn of its queue, not inside
        // this call.
        handler.postDelayed(refreshTask, 0);
    }


    private void stopRefreshing()
    {
        handler.removeCallbacks(refreshTask);
    }


    /**
     * Called from the confirm button. Nothing happens without a stored email account; without a
     * device account, the flow advances without asking.
     */
    public void confirm()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            final Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
            final Account emailAccount = AccountStore.loadEmailAccount(activity.getApplicationContext());
            if (emailAccount != null)
            {
                if (deviceAccount != null)
                {
                    long expiresA = deviceAccount.getExpires(activity.getApplicationContext());
                    long expiresB = emailAccount.getExpires(activity.getApplicationContext());
                    long length;
                    boolean subsDowngrade = false;
                    Time now = new Time("UTC");
                    now.setToNow();
                    // Current time in seconds is taken from now.toMillis divided by 1000, so
                    // length is the number of seconds left before the device account's expiry when
                    // that expiry is in seconds.
                    length = expiresA - now.toMillis(false) / 1000;
                    // An active subscription on the email account that is tied to the device token
                    // also forces the dialog.
                    if (emailAccount.isSubscriptionActive(activity.getApplicationContext()) &&
                        emailAccount.getSubscriptionAccount(activity.getApplicationContext()).equals(deviceAccount.getToken()))
                        subsDowngrade = true;
                    // For example, expiresA 5000, expiresB 4500 and now 4000 give length 1000 and
                    // the dialog appears; with expiresA 3500, it is neither later than expiresB
                    // nor in the future, so the flow advances without asking.
                    if ((expiresA > expiresB && length > 0) || subsDowngrade)
                        showConfirmDialog(emailAccount, deviceAccount);
                    else
                        advance();
                }
                else
                    advance();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null)
        {
            final Activity activity = getActivity();
            if (activity != null)
            {
                // The button starts disabled and only a confirmed poll enables it.
                confirmButton = view.findViewById(R.id.confirm_button);
                confirmButton.setEnabled(false);
                confirmButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        confirm();
                    }
                });

                warningText = view.findViewById(R.id.warning_text);
                linkifyText(activity, warningText);
                statusText = view.findViewById(R.id.confirmation_status_text);
                progressBar = view.findViewById(R.id.progress_bar);

                ImageButton back = view.findViewById(R.id.back_button);
                back.setImageResource(R.drawable.back_icon_light_16dp);
                // The back button works only in NORMAL mode; in WIZARD mode it is hidden, leaving
                // the warning's cancel link as the way back.
                if (mode == Mode.NORMAL)
                    back.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (listener != null)
                                listener.onBackRequested(ConfirmationFragment.this);
                        }
                    });
                else
                    back.setVisibility(View.GONE);

                // Polling starts only after every view that refreshStatus touches has been found.
                startRefreshing();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            String modeName = getArguments().getString(MODE);
            // Any mode other than WIZARD, including a missing one, falls back to NORMAL.
            if (Mode.WIZARD.toString().equals(modeName))
                mode = Mode.WIZARD;
            else
                mode = Mode.NORMAL;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_confirmation, container, false);
    }


    /**
     * Start, end and flags are read before removeSpan, because a removed span no longer has a
     * position in the builder.
     */
    protected void replaceSpan(SpannableStringBuilder builder, URLSpan urlSpan, ClickableSpan clickableSpan)
    {
        builder.setSpan(clickableSpan, builder.getSpanStart(urlSpan), builder.getSpanEnd(urlSpan), builder.getSpanFlags(urlSpan));
        builder.removeSpan(urlSpan);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Polling pauses while the page is hidden, and onResume restarts it.
        stopRefreshing();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null)
        {
            // An analytics event is logged on every resume, not only the first.
            Analytics.logEvent("confirm_page", activity);
            startRefreshing();
        }
    }


    /**
     * Called from the warning link. Polling stops first, so no poll updates the page during the
     * call. With both accounts stored, the device account logs in again, and on success the stored
     * email account is removed and onConfirmResult(true) is sent. Without a device account,
     * onConfirmResult(false) is sent at once. Without an email account nothing more happens, and
     * polling stays stopped.
     */
    public void cancelConfirmation()
    {
        stopRefreshing();
        final Activity activity = getActivity();
        if (activity != null)
        {
            final Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
            final Account emailAccount  = AccountStore.loadEmailAccount(activity.getApplicationContext());
            if (emailAccount != null)
            {
                if (deviceAccount != null)
                {
                    // Disables the button and starts the progress bar until the login replies.
                    setBusy(false);
                    SeedApi.login(deviceAccount.getToken(), deviceAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback()
                    {
                        @Override
                        public void onFirst()
                        {
                            setBusy(true);
                            AccountStore.removeEmailAccount(activity.getApplicationContext(), emailAccount);
                            if (listener != null)
                                listener.onConfirmResult(ConfirmationFragment.this, true);
                        }

                        @Override
                        public void onSecond()
                        {
                            // Still unconfirmed: the button stays disabled and polling goes on
                            // while the page is shown.
                            progressBar.setMoving(false);
                            if (isResumed())
                                startRefreshing();
                            Banner.show(activity, Banner.Type.Failure,
                                        activity.getString(R.string.confirmation_cancel_failed_header),
                                        activity.getString(R.string.confirmation_cancel_failed_text));
                        }
                    });
                }
                else
                {
                    if (listener != null)
                        listener.onConfirmResult(this, false);
                }
            }
        }
    }
}
