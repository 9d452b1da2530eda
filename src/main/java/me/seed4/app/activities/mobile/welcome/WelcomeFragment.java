/*
 * Runs the first-run welcome screen and makes sure the device ends up with a registered account.
 * On creation it reads any pending dynamic link and stores its invitedby value through Invitation.
 * When AccountManager holds no device account, it then registers a generated account in the
 * background. The register button either registers and then moves on, or moves on at once when an
 * account is already stored. ClientRegisterDeviceHandler reports the result: success saves the
 * account, and repeated or blocked failures hand over to email registration. Navigation goes to
 * the host activity through OnFragmentInteractionListener, which onAttach requires and onDetach
 * drops.
 */
package me.seed4.app.activities.mobile.welcome;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.androidisland.ezpermission.EzPermission;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientRegisterDeviceHandler;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Invitation;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.GeneratedAccount;

@AndroidEntryPoint
public class WelcomeFragment extends Hilt_WelcomeFragment {

    @Inject
    AccountManager accountManager;
    @Inject
    AnalyticsLogger analyticsLogger;
    @Inject
    ClientInstance client;
    @Inject
    Invitation invitation;

    /**
     * Set in onActivityCreated and disabled while a registration request is in flight, so a tap
     * cannot start a second one. register relies on this field and progressBar being set before it
     * runs.
     */
    private Button registerButton;

    /**
     * Counts failed registrations across every register call on this fragment instance. It is only
     * ever incremented, so once it reaches four, each later failure also hands over to email
     * registration.
     */
    private int failureCounter = 0;
    private ProgressBar progressBar;

    /**
     * The host activity, cast in onAttach and null after onDetach. That is why next and the
     * failure path check it before calling.
     */
    private OnFragmentInteractionListener listener;

    public WelcomeFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts the dynamic-link lookup, which ends in an automatic registration when no device
     * account is stored, and then asks for a permission. The dialog does not wait for the lookup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View view = getView();
        if (view == null) return;
        final Activity activity = getActivity();
        if (activity == null) return;

        activity.getWindow().setStatusBarColor(Color.parseColor("#ff558a14"));

        registerButton = view.findViewById(R.id.registerButton);
        // The click path goes through onRegisterClicked, which decides between registering and
        // moving straight on.
        registerButton.setOnClickListener(this::onRegisterClicked);
        progressBar = view.findViewById(R.id.progressBar);

        // Check for referrer
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, pendingDynamicLinkData -> {
                    // Try to extract `invitedby` from dynamic link parameters
                    Uri deepLink = pendingDynamicLinkData != null ? pendingDynamicLinkData.getLink() : null;
                    // getBooleanQueryParameter is false when invitedby is absent or equals "false"
                    // or "0", so such links save no referrer. Without a stored device account,
                    // registration still follows with move=false, so the user stays on this screen.
                    if (deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                        // The raw string is stored as the referrer; the boolean check above only
                        // decides which links qualify.
                        String invitedBy = deepLink.getQueryParameter("invitedby");
                        if (invitedBy != null) {
                            invitation.saveReferrer(invitedBy);
                        }
                    }

                    // Register user
                    if (accountManager.loadDeviceAccount() == null) {
                        // The success listener is bound to the activity, so this runs on its main
                        // thread, where register may touch the button and progress bar. The
                        // listener is also dropped when the activity stops.
                        this.register(false);
                    }
                });

        // Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The explanatory dialog appears only while the permission is missing; once it is
            // granted, nothing is shown.
            if (!EzPermission.Companion.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.notification_permission_title);
                builder.setMessage(R.string.notification_permission_message);
                builder.setPositiveButton(R.string.notification_permission_continue, (dialog, which) -> EzPermission.Companion.with(activity)
                        .permissions(Manifest.permission.POST_NOTIFICATIONS)
                        .request((granted, denied, permanentlyDenied) -> {
                            // The outcome is read again from the system rather than from the
                            // granted and denied sets passed in. A warning banner therefore
                            // appears whenever the permission is still missing after the request.
                            if (!EzPermission.Companion.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                                Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.notification_permission_title), activity.getString(R.string.notification_permission_rejected));
                            }
                            // The request callback is a Kotlin function returning Unit, which Java
                            // satisfies by returning null.
                            return null;
                        }));
                builder.create().show();
            }
        } else {
            // Same flow as the notification branch, using the location permission and its own
            // strings.
            if (!EzPermission.Companion.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.network_permission_title);
                builder.setMessage(R.string.network_permission_message);
                builder.setPositiveButton(R.string.network_permission_continue, (dialog, which) -> EzPermission.Companion.with(activity)
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .request((granted, denied, permanentlyDenied) -> {
                            if (!EzPermission.Companion.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.network_permission_title), activity.getString(R.string.network_permission_rejected));
                            }
                            return null;
                        }));
                builder.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) return;
        // Logged on every resume, so returning to this screen from another app counts as another
        // view.
        analyticsLogger.logScreen("welcome_page", activity.getClass().getSimpleName());
    }

    public void onRegisterClicked(View view) {
        final Activity activity = getActivity();
        if (activity == null) return;
        // If an account was stored earlier, for example by the background registration, the tap
        // only navigates. Otherwise it registers with move=true, so a success continues to
        // onRegistered.
        if (accountManager.loadDeviceAccount() == null) {
            register(true);
        } else {
            next();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; the rethrow only
            // adds a clearer message.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void register(boolean move) {
        final Activity activity = getActivity();
        if (activity == null) return;

        // The spinner starts and the button is disabled before the request, and both callbacks
        // undo this so the screen becomes usable again.
        progressBar.setMoving(true);
        registerButton.setEnabled(false);

        // generateDeviceAccount is called on every attempt, and the result is saved only in
        // onSuccess. A failed attempt therefore stores no account, and the next attempt generates
        // again.
        final GeneratedAccount account = accountManager.generateDeviceAccount();
        // Any referrer saved from the dynamic link travels with the registration, which is why the
        // link listener saves it before calling register.
        final String referrer = invitation.loadReferrer();
        client.registerDevice(account.getAccount().getName(), account.getAccount().getPassword(), account.getHash(), referrer, new ClientRegisterDeviceHandler() {
            @Override
            public void onSuccess() {
                // The account is stored only after the server accepts it. onRegisterClicked and
                // the link listener check loadDeviceAccount to decide whether to register.
                accountManager.saveDeviceAccount(account.getAccount());
                // The saved referrer is overwritten once it has been used, so it is not sent with
                // a later registration.
                invitation.saveReferrer("");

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
                failureCounter += 1;

                // Three failures that are not blocked each show the retry banner. The fourth, or
                // any blocked one, hands over to email registration.
                if (failureCounter >= 4 || blocked) {
                    if (listener != null) {
                        listener.onEmailRegistration(WelcomeFragment.this);
                    }
                    // This banner uses the activity captured when register began, and it shows
                    // even when no listener is attached to take over.
                    Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.welcome_error_device_account_title), activity.getString(R.string.welcome_error_device_account_description));
                } else {
                    Banner.show(activity, Banner.Type.Failure,activity.getString(R.string.welcome_error_registration_title), activity.getString(R.string.welcome_error_registration_description));
                }
            }
        });

    }

    private void next() {
        if (listener != null) {
            // The host decides where to go next; with no attached host the call is dropped.
            listener.onRegistered(this);
        }
    }

    /**
     * Implemented by the host activity. onRegistered follows a successful registration or a tap
     * when an account is already stored. onEmailRegistration follows the fourth failure or any
     * blocked one.
     */
    public interface OnFragmentInteractionListener {
        void onRegistered(Fragment fragment);

        void onEmailRegistration(Fragment fragment);
    }

}
