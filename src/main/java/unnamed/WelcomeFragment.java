/*
 * Welcome screen that registers the device account through ApiClient and then lets the user
 * continue. Once the activity exists, it wires the start button and progress bar, handles any
 * dynamic link in the launch intent, and sets up an EzPermission helper for fine location. Tapping
 * start registers if no account is stored and otherwise tells the host to continue; a long press
 * offers to toggle location tracking and the proxy together. The host activity must implement
 * WelcomeListener.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.ezaquarii.ezpermission.EzPermission;

import java.util.ArrayList;
import java.util.Collections;

import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;

public class WelcomeFragment extends Fragment {
    /**
     * Set from the host in onAttach and cleared in onDetach. Each callback into it checks for null
     * first.
     */
    public WelcomeListener listener;
    public ProgressBar progressBar;
    public Button startButton;
    /**
     * Counts failed registrations over the fragment's life. It is never reset, not even after a
     * success, so the fourth failure in total takes the give-up path.
     */
    public int attemptCount = 0;
    public EzPermission locationPermission;

    public WelcomeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // With no view or activity, nothing below is wired: no button listeners, no link handling,
        // no permission helper.
        if (view == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startButton = view.findViewById(R.id.start_button);
        startButton.setOnClickListener(this::onStartClicked);
        // Returning true consumes the long press, so no click follows it.
        startButton.setOnLongClickListener((view2) -> onStartLongClick(view2));
        progressBar = view.findViewById(R.id.progress_bar);
        // The success listener is scoped to the activity. Its handler calls login(false) when no
        // account is stored, so it registers without moving on to the next screen.
        DynamicLinkCreator.getInstance().getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, (DynamicLinkData data) -> handleDynamicLink(activity, data));
        // Request code 705 must match the one checked in onRequestPermissionsResult. The lambdas
        // passed here show the denial dialog and the two warning banners.
        locationPermission = new EzPermission(
                activity,
                705,
                true,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                () -> {},
                () -> showPermissionDeniedDialog(activity),
                () -> showPermissionFailureBanner(activity),
                () -> showPermissionErrorBanner(activity),
                null,
                () -> !EzPermission.m(activity, new ArrayList(
                        Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION))),
                null
        );
        locationPermission.k();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement WelcomeListener fails at attach time, with a message
            // naming the activity.
            this.listener = (WelcomeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment never calls its old host; notifyContinue and the
        // login error callback both check for null.
        this.listener = null;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Only results with code 705 reach the permission helper; all other codes are ignored.
        if (requestCode == 705) {
            locationPermission.o(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen("welcome_page", getActivity());
    }

    /**
     * Does nothing while detached, so a late success callback cannot reach a host that is gone.
     */
    public final void notifyContinue() {
        if (this.listener != null) {
            this.listener.onContinue(this);
        }
    }

    public void onStartClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With no stored account, this registers and continues only after success. With an
        // account, it continues at once.
        if (AccountStore.load(((S4Application) activity.getApplication()).getApplicationContext()) == null) {
            login(true);
        } else {
            this.notifyContinue();
        }
    }

    private boolean onStartLongClick(View view) {
        showLocationToggleDialog();
        return true;
    }

    /**
     * Keeps any invitation ID from the link for the next registration request. When no account is
     * stored, calls login(false) whether or not a link was found.
     */
    private void handleDynamicLink(Activity activity, DynamicLinkData data) {
        Uri link = null;
        if (data != null) {
            link = data.getLink();
        }
        // getBooleanQueryParameter is true unless the parameter is absent, "false" or "0", so a
        // link with invitedby=abc123 passes this check and abc123 is saved.
        if (link != null
                && link.getBooleanQueryParameter("invitedby", false)) {
            String param = link.getQueryParameter("invitedby");
            if (param != null) {
                // Save invitation ID for later
                InvitationStore.save(activity, param);
            }
        }
        if (AccountStore.load(activity.getApplicationContext()) == null) {
            login(false);
        }
    }

    public final void showLocationToggleDialog() {
        // The dialog proposes the opposite of the current proxy setting. For example, with the
        // proxy off, confirming turns tracking and the proxy on.
        boolean proxyEnabled = NetworkPrefs.isProxyEnabled(getActivity());
        createLocationDialog(getActivity(), !proxyEnabled).show();
    }

    /**
     * Keeps three things in step: the scheduled ConsentLocator task, the ApiClient proxy flag and
     * the stored preference. Disabling stops the scheduler.
     */
    public final void setLocationTracking(boolean enabled) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (enabled) {
            scheduler.start(ConsentLocator.create(getActivity()));
        } else {
            scheduler.stop();
        }
        ApiClient.setProxyEnabled(enabled);
        NetworkPrefs.setProxyEnabled(getActivity(), enabled);
    }

    public final AlertDialog createLocationDialog(Activity activity, boolean startProxy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.settings_access_dialog_proxy_title);
        // startProxy picks the on or off wording, and confirming applies that same value.
        // Rejecting does nothing.
        int messageId = startProxy
                ? R.string.settings_access_dialog_proxy_message_on
                : R.string.settings_access_dialog_proxy_message_off;
        builder.setMessage(messageId);
        builder.setPositiveButton(
                R.string.settings_access_dialog_proxy_confirm,
                (dialog, which) -> onLocationDialogConfirmed(startProxy, dialog, which)
        );
        builder.setNegativeButton(
                R.string.settings_access_dialog_proxy_reject,
                (DialogInterface dialog, int which) -> {}
        );
        return builder.create();
    }

    private void onLocationDialogConfirmed(
            final boolean enabled,
            DialogInterface dialog,
            int which
    ) {
        this.setLocationTracking(enabled);
    }

    public final void login(final boolean shouldNotify) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Disables start while a request is in flight so a second tap can't begin another; both
        // callbacks turn it back on.
        progressBar.setMoving(true);
        startButton.setEnabled(false);
        // A session is created on each call, and its account is saved only in onSuccess, so a
        // failed attempt stores nothing.
        final AccountStore.AccountSession session = AccountStore.createSession(activity);
        // Any saved invitation ID is sent with the request; onSuccess later overwrites the stored
        // value.
        String invitationId = InvitationStore.load(activity);
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onError(boolean success) {
                startButton.setEnabled(true);
                progressBar.setMoving(false);
                attemptCount++;
                int bannerMessageId;
                Activity bannerActivity;
                Banner.Type bannerType;
                String bannerMessage;
                // After four attempts, or when no retry is possible, hand over to the listener
                if (attemptCount >= 4 || success) {
                    if (WelcomeFragment.this.listener != null) {
                        WelcomeFragment.this.listener.onLoginComplete(WelcomeFragment.this);
                    }
                    // Give-up path: Warning banner with the register error strings. Otherwise a
                    // Failure banner asks for a retry. For example, attemptCount 1, 2 and 3 show
                    // retry banners, and at 4 the listener gets onLoginComplete.
                    bannerActivity = activity;
                    bannerType = Banner.Type.Warning;
                    bannerMessage = bannerActivity.getString(R.string.welcome_register_error_title);
                    bannerMessageId = R.string.welcome_register_error_message;
                } else {
                    bannerActivity = activity;
                    bannerType = Banner.Type.Failure;
                    bannerMessage = bannerActivity.getString(R.string.welcome_register_retry_title);
                    bannerMessageId = R.string.welcome_register_retry_message;
                }
                Banner.show(
                        bannerActivity,
                        bannerType,
                        bannerMessage,
                        activity.getString(bannerMessageId)
                );
            }

            @Override
            public void onSuccess() {
                // Saves the account, so later start taps and link checks find it and skip
                // registration.
                AccountStore.save(activity.getApplicationContext(), session.getAccount());
                InvitationStore.save(activity, "");
                startButton.setEnabled(true);
                progressBar.setMoving(false);
                // login(false) from link handling registers quietly; only a start tap passes true
                // and moves on after success.
                if (shouldNotify) {
                    WelcomeFragment.this.notifyContinue();
                }
            }
        };
        // Perform a registration request
        ApiClient.registerDevice(
                session.getAccount().getLogin(),
                session.getAccount().getPassword(),
                session.getDeviceId(),
                invitationId,
                loginCallback
        );
    }

    /**
     * Its only button hands control back to the permission helper through
     * onPermissionDialogConfirmed.
     */
    private void showPermissionDeniedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.location_permission_denied);
        builder.setMessage(R.string.location_permission_never_ask_again_title);
        builder.setPositiveButton(
                R.string.location_permission_never_ask_again_confirm_text,
                (DialogInterface dialog, int which) -> onPermissionDialogConfirmed(dialog, which)
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the same banner as showPermissionErrorBanner but is wired to a different permission
     * callback.
     */
    private void showPermissionFailureBanner(Activity activity) {
        Banner.show(
                activity,
                Banner.Type.Warning,
                getString(R.string.location_permission_denied),
                getString(R.string.location_permission_rationale_message)
        );
    }

    private void showPermissionErrorBanner(Activity activity) {
        Banner.show(
                activity,
                Banner.Type.Warning,
                getString(R.string.location_permission_denied),
                getString(R.string.location_permission_rationale_message)
        );
    }

    private void onPermissionDialogConfirmed(DialogInterface dialog, int which) {
        locationPermission.a();
    }

    /**
     * onContinue follows a start tap when an account exists, or a successful registration started
     * by a tap. onLoginComplete follows the give-up path of a failed registration.
     */
    public interface WelcomeListener {
        void onLoginComplete(Fragment fragment);

        void onContinue(Fragment fragment);
    }
}
