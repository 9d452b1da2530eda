/*
 * Drives a welcome screen that gets a device account registered with the server before moving on.
 * When the view is ready it registers silently if no device account is stored, and a tap either
 * registers and then navigates or moves straight on. The host activity must implement the nested
 * listener and receives both outcomes. Registration failures show a banner and run a background
 * DNS interference check through Checker, whose negative result offers to turn shadow mode on,
 * while a long press on the button offers to toggle it. Switching shadow mode starts or stops the
 * Server, tells Client and saves the choice.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.dns.Checker;
import me.seed4.app.dns.CheckerHandler;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientRegisterDeviceHandler;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.ssh.Server;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;
import me.seed4.app.storage.ProxyList;
import me.seed4.app.storage.ShadowMode;

public class WelcomeFragment extends Fragment {
    /**
     * Counts registration failures for the life of this fragment instance and is only ever
     * incremented, so a later success does not restart the count toward the email fallback.
     */
    private int failureCounter = 0;

    /**
     * Set in onAttach and cleared in onDetach; every use checks it for null, so a callback that
     * runs after onDetach skips navigation.
     */
    private OnFragmentInteractionListener listener;

    private Button registerButton;

    private ProgressBar progressBar;

    /**
     * Implemented by the host activity: onRegistered leads past this screen once a device account
     * exists, and onEmailRegistration takes over after repeated or blocked registration failures.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Next page
         *
         * @param welcomeFragment
         */
        void onRegistered(Fragment welcomeFragment);

        /**
         * Fill in the email and registration
         *
         * @param welcomeFragment
         */
        void onEmailRegistration(Fragment welcomeFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager, not the inflater, adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wiring happens here rather than in onCreateView because it needs both the inflated view
        // and the host activity; if either is missing, no listener is attached and no silent
        // registration starts.
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            final Activity activity = getActivity();
            if (activity != null) {
                registerButton = (Button) view.findViewById(R.id.registerButton);
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRegisterClicked(v);
                    }
                });

                // The long press is the only way to reach the manual shadow mode toggle; returning
                // true consumes the event so the normal click handler does not also fire.
                registerButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onToggleShadowMode();
                        return true;
                    }
                });

                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

                // Registers quietly as soon as the view exists, unless a device account is stored.
                // With move set to false, success only saves the account and does not navigate.
                if (AccountManager.loadDeviceAccount(activity.getApplicationContext()) == null) {
                    register(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen every time it comes to the front, not only on first creation.
        AnalyticsLogger.logScreen("welcome_page", getActivity());
    }

    /**
     * A stored device account means an earlier registration, possibly the silent one, already
     * succeeded, so it goes straight to the next page; otherwise it registers with move set to
     * true so success navigates.
     */
    public void onRegisterClicked(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            S4Application application = (S4Application) activity.getApplication();
            Account account = AccountManager.loadDeviceAccount(application.getApplicationContext());
            if (account == null) {
                register(true);
            } else {
                next();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verifies that the host activity implements the callback interface
        try {
            // Rethrowing with the activity's name makes the crash message show which host lacks
            // the interface.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the listener interface
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The button stays disabled while a request is out, so a second tap cannot start a parallel
     * registration, and both callbacks re-enable it. generateDeviceAccount is called on every
     * attempt and its account is saved only on success, so a failed attempt stores nothing.
     */
    private void register(final boolean move) {
        final Activity activity = getActivity();
        if (activity != null) {
            progressBar.setMoving(true);
            registerButton.setEnabled(false);

            final AccountManager.GeneratedAccount account = AccountManager.generateDeviceAccount(activity);
            Client.registerDevice(
                    account.getAccount().getName(),
                    account.getAccount().getPassword(),
                    account.getHash(),
                    new ClientRegisterDeviceHandler() {
                        @Override
                        public void onSuccess() {
                            // Saving must come before next(), because onRegisterClicked reads the
                            // stored account to decide between registering again and moving on.
                            AccountManager.saveDeviceAccount(activity.getApplicationContext(), account.getAccount());

                            registerButton.setEnabled(true);

                            progressBar.setMoving(false);

                            if (move) {
                                next();
                            }
                        }

                        @Override
                        public void onFailure(boolean blocked) {
                            registerButton.setEnabled(true);

                            progressBar.setMoving(false);

                            // If the failureCounter is larger than 3, we forward the user to the email registration screen.
                            failureCounter++;
                            // The first three failures show the banner and run the DNS check. The
                            // fourth failure, or any blocked one, goes to email registration. For
                            // example, failures 1 to 3 each show the banner, and failure 4
                            // navigates.
                            if (failureCounter < 4 && !blocked) {
                                // Show banner.
                                Banner.show(
                                        activity,
                                        Banner.Type.Failure,
                                        activity.getString(R.string.welcome_error_registration_title),
                                        activity.getString(R.string.welcome_error_registration_description));

                                // Checker runs the check on an AsyncTask and delivers onDone on
                                // the main thread, which allows showing a dialog there. It
                                // resolves the server name with the default resolver and with a
                                // fixed public one; false means the answers differ, or one lookup
                                // failed, while the device is online.
                                Checker checker = new Checker(activity);
                                checker.check(Client.getServer(), new CheckerHandler() {
                                    @Override
                                    public void onDone(boolean success) {
                                        if (!success) {
                                            // Shadow mode is offered only when it is currently
                                            // off; if it is already on, a failed check changes
                                            // nothing.
                                            boolean shadowMode = ShadowMode.load(activity);
                                            if (!shadowMode) {
                                                AlertDialog alert = createShadowModeOfferAlert(activity);
                                                alert.show();
                                            } else {
                                                // TODO: What do we do here? Should we disable it?
                                            }
                                        } else {
                                            // TODO: Do we need to show anything here?
                                        }
                                    }
                                });
                            } else {
                                // Because the counter never resets, the fourth and every later
                                // failure land here, as does any blocked failure whatever the
                                // count.
                                if (listener != null) {
                                    listener.onEmailRegistration(WelcomeFragment.this);
                                }

                                // Show banner.
                                Banner.show(
                                        activity,
                                        Banner.Type.Warning,
                                        activity.getString(R.string.welcome_error_device_account_title),
                                        activity.getString(R.string.welcome_error_device_account_description));
                            }
                        }
            });
        }
    }

    private void next() {
        if (listener != null) {
            listener.onRegistered(this);
        }
    }

    /**
     * Reads the saved state and offers the opposite, so the dialog's message and its confirm
     * action always describe the same switch.
     */
    private void onToggleShadowMode() {
        boolean shadowMode = ShadowMode.load(getActivity());
        AlertDialog alert = createShadowModeAlert(getActivity(), !shadowMode);
        alert.show();
    }

    /**
     * Applies a change in order: start the Server with the saved proxy list or stop it, tell
     * Client, then persist the flag so later reads by onToggleShadowMode and the failure path see
     * the new state.
     */
    private void switchShadowMode(boolean shadowMode) {
        Server server = Server.getInstance();
        if (shadowMode) {
            server.start(ProxyList.load(getActivity()));
        } else {
            server.stop();
        }

        Client.enableShadowMode(shadowMode);

        ShadowMode.save(getActivity(), shadowMode);
    }

    /**
     * shadowMode is the target state, not the current one; it selects the message and is passed
     * unchanged to switchShadowMode on confirm, while the negative button only dismisses and
     * leaves the mode as it was.
     */
    private AlertDialog createShadowModeAlert(Activity activity, final boolean shadowMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.welcome_alert_shadow_mode_title);
        if (shadowMode) {
            builder.setMessage(R.string.welcome_alert_shadow_mode_on_description);
        } else {
            builder.setMessage(R.string.welcome_alert_shadow_mode_off_description);
        }
        builder.setPositiveButton(R.string.welcome_alert_shadow_mode_button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switchShadowMode(shadowMode);
            }
        });
        builder.setNegativeButton(R.string.welcome_alert_shadow_mode_button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Simply close.
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Unlike createShadowModeAlert this can only turn shadow mode on, since its one caller shows
     * it after a failed DNS check while the mode is off.
     */
    private AlertDialog createShadowModeOfferAlert(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.welcome_alert_shadow_mode_title);
        builder.setMessage(R.string.welcome_alert_shadow_mode_offer_description);
        builder.setPositiveButton(R.string.welcome_alert_shadow_mode_button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switchShadowMode(true);
            }
        });
        builder.setNegativeButton(R.string.welcome_alert_shadow_mode_button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Simply close.
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
