/*
 * Runs the home screen. It builds an endlessly looping pager of five pages, and a shared action
 * button changes its label and handler with the current page. It shows the VPN connect state, a
 * connection timer and colours based on account expiry, and it passes navigation requests to the
 * host activity through FragmentNavigator. Each onResume refreshes the account label, starts a new
 * DeviceInfoLoader session, fetches server status and sets up push and purchase handling; onPause
 * tears the session down. Once the session reports the service bound, service state and timer
 * callbacks are posted to the UI thread, where updateStateUi rewires the connect button.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.seed4.app.S4Application;
import me.seed4.app.activities.mobile.IconFragment;
import me.seed4.app.banner.Banner;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;
import me.seed4.app.swipe.SwipeButton;
import me.seed4.app.viewpager.InfinitePagerAdapter;
import me.seed4.app.viewpager.InfiniteViewPager;
import me.seed4.app.viewpagerindicator.SimpleViewPagerIndicator;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVPNState;

public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener, OpenVPNState.StateListener,
        DeviceInfoLoader.VpnSessionListener {

    /**
     * Implemented by the host activity, which onAttach requires. For the gated, secure, locked and
     * log requests, the boolean is the account's confirmed flag for Email accounts, and true for
     * any other account type or when no account is stored.
     */
    public interface FragmentNavigator {
        void onGatedFragmentRequested(Fragment fragment, boolean requiresLogin);
        void onSecureFragmentRequested(Fragment fragment, boolean requiresLogin);
        void onLockedFragmentRequested(Fragment fragment, boolean requiresLogin);
        void onSupportRequested(Fragment fragment);
        void onLogRequested(Fragment fragment, boolean requiresLogin);
        void onPurchaseRequested(Fragment fragment);
        void onAccountRequested(Fragment fragment);
    }

    /**
     * Set in onAttach and cleared in onDetach. Every navigation helper checks it for null, so
     * clicks that arrive after detach do nothing.
     */
    public FragmentNavigator navigator;

    public InfiniteViewPager homeViewPager;
    public ImageView helpIcon;
    public HomePagerAdapter pagerAdapter;
    public TextView statusText;
    public Button pageActionButton;
    public Button vpnButton;
    public SwipeButton autoConnectSwitch;
    public TextView timerText;
    public ProgressBar progressBar;
    public LinearLayout statusBar;
    public TextView accountLabel;

    /**
     * Set by onConnectAction and onDisconnectAction. The next CONNECTED, DISCONNECTED or
     * RECONNECTING state then logs one analytics outcome and clears it. RESOLVE logs an attempt
     * but leaves the flag set.
     */
    public boolean tiggeredByApp;
    /**
     * Replaced with a new session on each onResume and stopped in onPause. Connect, disconnect and
     * the auto-connect switch all reach the bound service through it.
     */
    public DeviceInfoLoader vpnSession;
    /**
     * Server code of the current account, or an empty string when there is no account;
     * updateStateUi treats empty as nothing to connect to. It is assigned in onResume before the
     * session starts, so state callbacks always see it set.
     */
    public String accountId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FragmentNavigator fails here, at attach time, instead
            // of at the first click.
            navigator = (FragmentNavigator)activity;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, so both the view and the activity must exist. If either is
        // missing, setup is skipped and every view field stays null.
        final View view = getView();
        if (view == null){
            return;
        }

        Activity activity = getActivity();
        if (activity == null){
            return;
        }

        pageActionButton = (Button)view.findViewById(R.id.action_button);
        Resources res = activity.getResources();
        // For the language codes listed here, the action button uses a smaller text dimension. The
        // size is set in pixels because getDimension already returns pixels.
        if (res.getString(R.string.lang_code).equals("ru")
                || res.getString(R.string.lang_code).equals("pt")
                || res.getString(R.string.lang_code).equals("es")
                || res.getString(R.string.lang_code).equals("ar")
                || res.getString(R.string.lang_code).equals("uk")){
            pageActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.default_button_text_size_smaller));
        }
        // This first listener serves only until the pager reports a selected page; after that,
        // onPageSelected replaces it.
        pageActionButton.setOnClickListener(v -> onPrimaryFragmentClicked(MainFragment.this, v));

        LinearLayout gearButton = (LinearLayout)view.findViewById(R.id.task_bar_layout);
        gearButton.setOnClickListener(v -> onSecondaryFragmentClicked(MainFragment.this, v));

        accountLabel = (TextView)view.findViewById(R.id.account);
        statusText = (TextView)view.findViewById(R.id.status_text);
        vpnButton = (Button)view.findViewById(R.id.selectServer);

        autoConnectSwitch = (SwipeButton)view.findViewById(R.id.bsAutoConnect);
        autoConnectSwitch.setOnStateChangeListener(this::onSwitchChanged);

        timerText = (TextView)view.findViewById(R.id.timer_text);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        statusBar = (LinearLayout)view.findViewById(R.id.status_bar);

        // Order matters: onPageSelected maps delegate positions 0 to 4 to these pages, so adding
        // or reordering entries here means updating its switch too.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(StatusFragment.newInstance(this));
        fragmentList.add(IconFragment.newInstance(IconFragment.Type.SETUP));
        fragmentList.add(IconFragment.newInstance(IconFragment.Type.NETWORKS));
        fragmentList.add(IconFragment.newInstance(IconFragment.Type.SHARE));
        fragmentList.add(IconFragment.newInstance(IconFragment.Type.SUPPORT));

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragmentList);

        // The infinite adapter wraps the five-page adapter so that paging wraps around. In
        // right-to-left layouts its direction is switched to Left.
        InfinitePagerAdapter pagerViewAdapter = new InfinitePagerAdapter(pagerAdapter);
        Configuration config = getResources().getConfiguration();
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            pagerViewAdapter.setDirection(InfinitePagerAdapter.Direction.Left);
        }

        homeViewPager = (InfiniteViewPager)view.findViewById(R.id.home_view_pager);
        homeViewPager.setAdapter(pagerViewAdapter);

        SimpleViewPagerIndicator pagerIndicator = (SimpleViewPagerIndicator)view.findViewById(R.id.home_view_indicator);
        pagerIndicator.setViewPager(homeViewPager);
        // The indicator forwards pager events to this fragment, which is how onPageScrolled and
        // onPageSelected get called.
        pagerIndicator.setOnPageChangeListener(this);

        helpIcon = (ImageView)view.findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(this::onHelpIconClicked);

        // While the icon is pressed, its drawable gets a colour filter; release or cancel clears
        // it. Returning false leaves the event unconsumed, so the click listener set above still
        // fires.
        helpIcon.setOnTouchListener((v, event) -> {
            ImageView view1;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view1 = (ImageView)v;
                    view1.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    view1.invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    view1 = (ImageView)v;
                    view1.getDrawable().clearColorFilter();
                    view1.invalidate();
                    break;
                }
            }

            return false;
        });

        // Colours the progress bar from the stored account before the server status arrives.
        refreshProgressFromAccount(activity);

        Intent serviceIntent = new Intent(activity, Service.class);
        // The notification service is started each time the activity is created. startService on a
        // running service delivers another start request rather than creating a second instance.
        activity.startService(serviceIntent);
    }


    /**
     * Does nothing when no account is stored or when its expiry is -1, a value saveAccountSettings
     * and showExpiryIfNeeded also treat as unset. Otherwise it recolours the progress bar using
     * the account's confirmed flag and the proxy setting.
     */
    public void refreshProgressFromAccount(Activity activity) {
        Application app = ((S4Application)activity.getApplication());
        Account account = AccountStore.getAccount(app.getApplicationContext());
        long expires;
        boolean confirmed;
        if (account != null) {
            expires = account.getExpires(app.getApplicationContext());
            confirmed = account.isConfirmed(app.getApplicationContext());
        } else {
            // With no account, expires stays -1, so the check below skips recolouring and
            // confirmed is never read.
            expires = -1;
            confirmed = true;
        }

        if (expires != -1) {
            updateProgressColors(expires, confirmed, NetworkPrefs.isProxyEnabled(activity));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    /**
     * Only turning logging on is handled here; false leaves logging as it is, and turning it off
     * goes through clearLogs.
     */
    public void onLoggingToggled(boolean value) {
        if (value) {
            initializeLogging();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pageActionButton
                .getLayoutParams();

        int baseMargin = - (int)DimensionConverter.dpToPx(5, getActivity());
        int addendMargin = (int)(pageActionButton.getWidth() * (-1f + 2*Math.abs(offset - 0.5f)));

        layoutParams.setMarginEnd(baseMargin + addendMargin);
        pageActionButton.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are raw positions of the infinite adapter, so they are first converted
        // to the delegate index 0–4. Each branch resets the long-click listener because only the
        // last page has one.
        InfinitePagerAdapter adapter
                = (InfinitePagerAdapter)homeViewPager.getAdapter();
        switch (adapter.toDelegatePosition(position)) {
            case 0:
                pageActionButton.setText(R.string.a_status);
                pageActionButton.setOnClickListener(this::onFirstPageClicked);
                pageActionButton.setOnLongClickListener(null);
                break;
            case 1:
                // On the second page, a Device account gets the account action; any other account
                // type, or no account, gets the buy action, which goes through
                // openFragmentChecked. If the fragment has no activity, the button keeps its
                // previous label and handler.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Account account = AccountStore.getAccount(activity.getApplicationContext());
                if (account != null && account.getAccountType() == Account.Type.Device) {
                    pageActionButton.setText(R.string.a_account);
                    pageActionButton.setOnClickListener(this::onAccountPageClicked);
                } else {
                    pageActionButton.setText(R.string.a_buy);
                    pageActionButton.setOnClickListener(this::onSupportClicked);
                }
                pageActionButton.setOnLongClickListener(null);
                break;
            case 2:
                pageActionButton.setText(R.string.a_support);
                pageActionButton.setOnClickListener(this::onSupportButtonClicked);
                pageActionButton.setOnLongClickListener(null);
                break;
            case 3:
                pageActionButton.setText(R.string.a_locations);
                pageActionButton.setOnClickListener(this::onLockedPageClicked);
                pageActionButton.setOnLongClickListener(null);
                break;
            case 4:
                pageActionButton.setText(R.string.a_profile);
                pageActionButton.setOnClickListener(this::onAccountButtonClicked);
                pageActionButton.setOnLongClickListener(this::onProfileLongClicked);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();

        if (vpnSession != null) {
            if (vpnSession.getService() != null) {
                vpnSession.getService().removeStateListener(this);
            }
            vpnSession.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Analytics.logScreen("main_page", activity);

        // Both accounts are captured here for the purchase callbacks below, which can run after
        // this method returns.
        Account defaultAccount = AccountStore.getDefaultAccount(activity.getApplicationContext());
        Account account = AccountStore.getAccount(activity.getApplicationContext());
        accountId = account != null ? account.getServer(activity.getApplicationContext()) : "";
        // With no account the label shows the none string; otherwise the server code is mapped to
        // a country name resource.
        accountLabel.setText(!accountId.isEmpty() ? CountryCodes.getCountryNameResource(accountId) : R.string.a_none);

        // When auto-connect is enabled, only the switch is visible and it is set to the stored on
        // state. When it is disabled, only the VPN button is visible.
        boolean enabled = AcPreferences.isEnabled(activity);
        vpnButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        autoConnectSwitch.setVisibility(!enabled ? View.GONE : View.VISIBLE);
        if (enabled) {
            boolean isOn = AcPreferences.isOn(activity);
            autoConnectSwitch.setOn(isOn);
        }

        // A new session is created and started on every resume. `onPause` stops it, and removes
        // this listener once the service has been bound.
        vpnSession = new DeviceInfoLoader(activity.getApplicationContext(), this);
        vpnSession.start();

        // The server status arrives asynchronously and is applied through saveAccountSettings only
        // while the fragment is still added.
        fetchServerInfo(activity);

        // Set up push notifications
        RegistrationHelper pushHelper = new RegistrationHelper();
        // Push registration runs only when checkPlayServices reports an error and
        // checkAdmAvailable then reports none.
        RegistrationHelper.Error errorCode = pushHelper.checkPlayServices(activity);
        if (errorCode != RegistrationHelper.Error.No) {
            errorCode = pushHelper.checkAdmAvailable();
            if (errorCode == RegistrationHelper.Error.No) {
                pushHelper.registerPush(activity);
            }
        }

        // Set up purchases
        PurchaseManager purchaseManager = new PurchaseManager(activity);
        // A new PurchaseManager is created on every resume. Of its callbacks, only consume results
        // and finished purchases act.
        purchaseManager.beginPurchase(new PurchaseListener() {
            @Override
            public void onProductsLoaded(boolean success, List<PurchaseListener.ProductInfo> products, Object context) {
            }

            @Override
            public void onPurchaseUpdated(boolean success, boolean pending, boolean restored, String sku, String orderId, Object context) {
            }

            @Override
            public void onRestored(boolean success, String sku, String orderId) {
            }

            @Override
            public void onPurchase(boolean success, Object context) {
            }

            @Override
            public void onConsumeResult(boolean success) {
                if (success) {
                    // A successful consume result triggers consumption for the default account's
                    // identifier, or with null when there is no default account.
                    purchaseManager.consumePurchase(defaultAccount != null ? defaultAccount.getIdentifier() : null);
                }
            }

            @Override
            public void onPurchaseFinished(boolean success, boolean error, String sku, String orderId) {
                if (success) {
                    // The purchase can finish after the fragment has left its activity, so the
                    // success path runs only while it is added. Failure banners are shown either
                    // way.
                    if (isAdded()) {
                        Banner.show(activity, Banner.Type.Success,
                                activity.getString(R.string.a_payment_thanks), activity.getString(R.string.a_payment_thanks_descr));
                        Analytics.logPurchase(sku, orderId, activity);

                        // The reward in seconds is added to the current expiry. For example, an
                        // account expiring at 1,000,000 with a reward of 86,400 moves to
                        // 1,086,400, then the progress bar and status page are refreshed as
                        // confirmed.
                        int seconds = RewardCalculator.calculate(orderId, activity);

                        if (account != null) {
                            long expires = account.getExpires(activity.getApplicationContext()) + seconds;
                            account.setExpires(activity.getApplicationContext(), expires);

                            refreshProgress(MainFragment.this, expires, true, NetworkPrefs.isProxyEnabled(activity));
                            refreshHome(MainFragment.this);
                        }

                        // Import
                        ApiClient.fetchNasDownload(new StatusCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(String path) {
                                ConfigImporter importer = new ConfigImporter(path);
                                ConfigImporter.apply(activity, importer);
                            }
                        });
                    }
                } else {
                    if (error) {
                        Banner.show(activity, Banner.Type.Warning,
                                activity.getString(R.string.a_payment_error),
                                activity.getString(R.string.a_payment_error_descr));
                    } else {
                        Banner.show(activity, Banner.Type.Failure,
                                activity.getString(R.string.a_payment_failed),
                                activity.getString(R.string.a_payment_failed_descr));
                    }
                }
            }
        });
    }

    /**
     * Maps a service state onto the status text, the VPN button's label, enabled flag and
     * handlers, the progress animation and the auto-connect switch. With no server selected, the
     * button is disabled and the status reads not connected whatever the state. It touches views,
     * so callers outside the UI thread go through onStateChanged, which posts it there.
     */
    public final void updateStateUi(OpenVPNState.ServiceState state) {
        if (accountId.isEmpty()) {
            vpnButton.setEnabled(false);
            statusText.setText(R.string.state_notconnected);
            return;
        }

        switch (state) {
            // The status shows the server name from the bound service. The button becomes a
            // disconnect button, and a long press on it opens the consent dialog.
            case CONNECTED:
                if (vpnSession != null) {
                    statusText.setText(vpnSession.getService().getServerName());
                }

                vpnButton.setEnabled(true);
                vpnButton.setText(R.string.state_disconnect);
                vpnButton.setOnClickListener(this::onDisconnectClicked);
                vpnButton.setOnLongClickListener(this::onDisconnectLongClicked);

                progressBar.setMoving(false);

                Activity activity = getActivity();
                if (activity != null) {
                    boolean on = AcPreferences.isOn(activity);
                    autoConnectSwitch.setOn(on);
                }
            
                if (tiggeredByApp) {
                    if (isAdded()) {
                        Analytics.logEvent("connection", "connect", "success", getActivity());
                    }
                    tiggeredByApp = false;
                }
                break;

            // The button becomes a connect button and the timer resets to 00:00:00. The stored
            // account values are read back and passed to saveAccountSettings with null as the
            // subscription account. That null is stored, the subscription dialog cannot appear,
            // and since the expiry is unchanged the importer is not reset.
            case DISCONNECTED:
                statusText.setText(R.string.state_notconnected);

                vpnButton.setEnabled(true);
                vpnButton.setText(R.string.connect);
                vpnButton.setOnClickListener(this::onConnectClicked);
                vpnButton.setOnLongClickListener(this::onConnectLongClicked);

                progressBar.setMoving(false);
                this.showElapsedTime(0);

                if (tiggeredByApp) {
                    if (isAdded()) {
                        Analytics.logEvent("connection", "disconnect", "success", getActivity());
                    }
                    tiggeredByApp = false;
                }

                Activity act = getActivity();
                if (act != null) {
                    Application app = ((S4Application)act.getApplication());
                    Account account = AccountStore.getAccount(app.getApplicationContext());
                    boolean confirmed = account.isConfirmed(app.getApplicationContext());
                    long expires = account.getExpires(app.getApplicationContext());
                    float balance = account.getBalance(app.getApplicationContext());
                    boolean subsActive = account.isSubsActive(app.getApplicationContext());
                    String subsType = account.getSubsType(app.getApplicationContext());
                    String subsPeriod = account.getSubsPeriod(app.getApplicationContext());
                    saveAccountSettings(act, expires, confirmed, balance, subsActive, subsPeriod, subsType, null);

                    boolean isOn = AcPreferences.isOn(act);
                    autoConnectSwitch.setOn(isOn);
                }
                break;

            // Reconnecting after an app-triggered request is logged as a failed connect and clears
            // the flag; the UI is left as it was.
            case RECONNECTING:
                if (tiggeredByApp) {
                    if (isAdded()) {
                        Analytics.logEvent("connection", "connect", "failure", getActivity());
                    }
                    tiggeredByApp = false;
                }
                break;

            // Logs an attempt and falls through to the shared connecting UI. The flag stays set,
            // so a later CONNECTED or RECONNECTING state logs the outcome.
            case RESOLVE:
                if (tiggeredByApp && isAdded()) {
                    Analytics.logEvent("connection", "connect", "attempt", getActivity());
                }
                // fall through
            case WAIT:
            case CONNECTING:
            case ASSIGN_IP:
            case GET_CONFIG:
                // Every in-progress state disables the button and animates the progress bar until
                // CONNECTED or DISCONNECTED enables it again.
                statusText.setText(R.string.state_connecting);
                vpnButton.setText(R.string.connect);
                vpnButton.setEnabled(false);
                progressBar.setMoving(true);
                break;

            default: break;
        }
    }

    private void updateTimer(long elapsed) {
        showElapsedTime(elapsed);
    }

    /**
     * Formats seconds as HH:MM:SS. For example, 3725 gives 1 hour, 2 minutes and 5 seconds, shown
     * as 01:02:05. Hours do not wrap at 24, so 90000 shows 25:00:00, and the long is narrowed to
     * int first.
     */
    public final void showElapsedTime(long elapsed) {
        int seconds = (int)elapsed;
        int hours = seconds / (60 * 60);
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        timerText.setText(timeString);
    }

    /**
     * Asks for the write permission with request code 1. When the permission is already granted,
     * logging starts at once instead.
     */
    private void onStoragePermissionRequest(Activity activity, DialogInterface dialog, int which) {
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initializeLogging();
        }
    }

    private void onLogDeleteConfirmed(DialogInterface dialog, int which) {
        clearLogs();
    }

    /**
     * Called from the listener that attachDialogButton puts on the consent dialog's positive
     * button.
     */
    private void onConsentButtonClicked(DialogInterface dialog, boolean value, View v) {
        confirmConsent(dialog, value);
    }

    /**
     * Both consent completions apply the chosen mode and dismiss the dialog themselves. The
     * positive button's listener was replaced, so the dialog does not close on click.
     */
    private void onRetryConsent(boolean value, DialogInterface dialog, int result) {
        applyConsent(value);
        dialog.dismiss();
    }

    private void onRetryConsentCancel(boolean value, DialogInterface dialog) {
        applyConsent(value);
        dialog.dismiss();
    }


    private void onFirstPageClicked(View view) {
        openGatedFragment(this);
    }

    /**
     * Serves the action button before any page is selected; like the first page's handler, it
     * opens the gated fragment.
     */
    private void onPrimaryFragmentClicked(Fragment sender, View view) {
        openGatedFragment(sender);
    }

    /**
     * Tapping the task bar layout opens the secure fragment.
     */
    private void onSecondaryFragmentClicked(Fragment sender, View view) {
        openSecureFragment(sender);
    }

    /**
     * Goes to the navigator's onPurchaseRequested through pushFragment.
     */
    private void onAccountPageClicked(View view) {
        pushFragment(this);
    }

    /**
     * Goes to the navigator's onAccountRequested through replaceFragment.
     */
    private void onAccountButtonClicked(View view) {
        replaceFragment(this);
    }

    private void onUpgradeAccepted(DialogInterface dialog, int which) {
        openGatedFragment(this);
    }

    private void onUpgradeConfirmed(DialogInterface dialog, int which) {
        pushFragment(this);
    }

    private void onLockedPageClicked(View view) {
        openLockedFragment(this);
    }

    private void onSupportButtonClicked(View view) {
        openSupportFragment(this);
    }

    private void onSupportClicked(View view) {
        openFragmentChecked(this);
    }

    /**
     * Opens the stored reminder URL when there is one; an empty stored value makes the tap do
     * nothing.
     */
    private void onHelpIconClicked(View view) {
        ReminderStore store = new ReminderStore();
        String url = store.getStoredUrl(getActivity());
        if (!url.isEmpty()) {
            openUrl(url);
        }
    }

    /**
     * Forwards the switch position to the bound service. Before the service is bound, the change
     * affects only the switch itself.
     */
    private void onSwitchChanged(boolean mode) {
        Service service = vpnSession.getService();
        if (service != null) {
            if (mode) {
                service.switchOn();
            } else {
                service.switchOff();
            }
        }
    }

    /**
     * Long-pressing the last page's button opens the log storage dialog. Returning true consumes
     * the press so no click follows.
     */
    private boolean onProfileLongClicked(View view) {
        showStorageDialog(view);
        return true;
    }

    private void onConnectClicked(View view) {
        onConnectAction(view);
    }

    /**
     * A long press on connect and on disconnect both open the network-mode consent dialog.
     */
    private boolean onConnectLongClicked(View view) {
        showConnectionDialog();
        return true;
    }

    private void onDisconnectClicked(View view) {
        onDisconnectAction(view);
    }

    private boolean onDisconnectLongClicked(View view) {
        showConnectionDialog();
        return true;
    }

    public final void replaceFragment(Fragment sender) {
        if (navigator != null) {
            navigator.onAccountRequested(sender);
        }
    }

    public final void pushFragment(Fragment sender) {
        if (navigator != null) {
            navigator.onPurchaseRequested(sender);
        }
    }

    /**
     * Email accounts pass their confirmed flag as requiresLogin; Device accounts, and the case
     * with no stored account, pass true. openSecureFragment, openLockedFragment and
     * openFragmentChecked apply the same rule to their own navigator calls.
     */
    public final void openGatedFragment(Fragment sender) {
        if (navigator != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null && account.getAccountType() == Account.Type.Email) {
                boolean confirmed = account.isConfirmed(activity.getApplicationContext());

                navigator.onGatedFragmentRequested(sender, confirmed);
            } else {
                navigator.onGatedFragmentRequested(sender, true);
            }
        }
    }

    public final void openSecureFragment(Fragment sender) {
        if (navigator != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null && account.getAccountType() == Account.Type.Email) {
                boolean confirmed = account.isConfirmed(activity.getApplicationContext());

                navigator.onSecureFragmentRequested(sender, confirmed);
            } else {
                navigator.onSecureFragmentRequested(sender, true);
            }
        }
    }

    public final void openLockedFragment(Fragment sender) {
        if (navigator != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null && account.getAccountType() == Account.Type.Email) {
                boolean confirmed = account.isConfirmed(activity.getApplicationContext());

                navigator.onLockedFragmentRequested(sender, confirmed);
            } else {
                navigator.onLockedFragmentRequested(sender, true);
            }
        }
    }

    public final void openSupportFragment(Fragment sender) {
        if (navigator != null) {
            navigator.onSupportRequested(sender);
        }
    }

    public final void openFragmentChecked(Fragment sender) {
        if (navigator != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null && account.getAccountType() == Account.Type.Email) {
                boolean confirmed = account.isConfirmed(activity.getApplicationContext());
                navigator.onLogRequested(sender, confirmed);
            } else {
                navigator.onLogRequested(sender, true);
            }
        }
    }


    /**
     * Shown by showExpiryIfNeeded once the expiry has passed. The upgrade button leads through
     * onUpgradeAccepted to the gated fragment.
     */
    public final AlertDialog createUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_expired);
        builder.setMessage(R.string.a_expired_descr);
        builder.setPositiveButton(R.string.a_upgrade, this::onUpgradeAccepted);
        builder.setNegativeButton(R.string.a_close, (dialog, id) -> {});
        return builder.create();
    }

    /**
     * The positive button gets a null listener here and a real one once the dialog is shown. A
     * listener set on the button itself stops the dialog from dismissing on click, so it stays
     * open until confirmConsent's work dismisses it. value is the mode to switch to and also picks
     * the message.
     */
    public final AlertDialog createConsentDialog(Activity activity, boolean value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.a_consent_title);
        builder.setMessage(value ? R.string.a_network_on_descr : R.string.a_network_off_descr);
        builder.setPositiveButton(R.string.a_enable, null);
        builder.setNegativeButton(R.string.a_network_cancel, (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> attachDialogButton(value, dialog));
        return alertDialog;
    }

    /**
     * Shown when logging is off. The set-up button checks the write permission before starting
     * logging.
     */
    public final AlertDialog createPermissionDialog() {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.a_storage_permission);
        builder.setMessage(R.string.a_storage_permission_descr);
        builder.setPositiveButton(R.string.a_set_up, (v, i) -> onStoragePermissionRequest(activity, v, i));
        builder.setNegativeButton(R.string.a_cancel, (dialog, id) -> {});
        return builder.create();
    }

    /**
     * Shown when logging is already on; confirming deletes the logs and turns logging off.
     */
    public final AlertDialog createLogDialog() {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.a_storage_permission);
        builder.setMessage(R.string.a_storage_delete_descr);
        builder.setPositiveButton(R.string.a_delete, this::onLogDeleteConfirmed);
        builder.setNegativeButton(R.string.a_cancel, (dialog, id) -> {});
        return builder.create();
    }

    /**
     * gatedAccount fills the format argument of the message string.
     */
    public final AlertDialog createPurchaseDialog(Activity activity, String gatedAccount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.payment_add_title);
        builder.setMessage(String.format(activity.getResources().getString(R.string.payment_add_msg), gatedAccount));
        builder.setPositiveButton(R.string.upgrade, this::onUpgradeConfirmed);
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> {});
        return builder.create();
    }

    /**
     * Acts only when logging is enabled. It clears the flag and stops the logger, then deletes the
     * logger directory on external storage.
     */
    public final void clearLogs() {
        Context context = getActivity().getApplicationContext();
        if (SettingsStore.isLoggingEnabled(context)) {
            SettingsStore.setLoggingEnabled(context, false);
            AppLogger.stop();

            String rootPathString = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger";
            File rootFile = new File(rootPathString);
            deleteRecursively(rootFile);
        }
    }

    /**
     * Works depth first, deleting children before their directory, because File.delete does not
     * remove a non-empty directory.
     */
    public final void deleteRecursively(File file) {
        if(file.isDirectory()) {
            for (File child : file.listFiles()){
                deleteRecursively(child);
            }
        }

        file.delete();
    }

    /**
     * Sets the logging flag, initialises the logger, and installs CrashReporter as the
     * process-wide default uncaught exception handler, replacing any handler set before it.
     */
    public final void initializeLogging() {
        final Context context = getActivity().getApplicationContext();
        SettingsStore.setLoggingEnabled(context, true);

        final LogConfig logConfig = LogConfig.builder()
                .setTag("ExampleVpn")
                .build();
        AppLogger.init(new LogSetup(logConfig));
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    /**
     * Runs asynchronously. The response is dropped if the fragment is no longer added or the code
     * is not 200.
     */
    public void fetchServerInfo(Activity activity) {
        ApiClient.fetchStatus(new StatusCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onResponse(StatusResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response.code == 200) {
                    PaymentProduct product = response.product;
                    // No product means no active subscription: period and type become empty and
                    // the subscription account null, which keeps saveAccountSettings from showing
                    // the subscription dialog.
                    boolean isActive = (product != null);
                    String period = isActive ? product.period : "";
                    String type = isActive ? product.type : "";
                    String subsAcc = isActive ? product.subsAccount : null;
                    applyAccountState(MainFragment.this, activity, response.expires, response.confirmed, response.balance, isActive, period, type, subsAcc);

                    // A missing server meta gives an empty URL, which showUrlOncePerDay ignores.
                    handleUpdateUrl(MainFragment.this, response.serverMeta != null ? response.serverMeta.url : "");
                }
            }
        });
    }

    /**
     * Writes the server's account values into the stored Account, then updates the UI; with no
     * stored account it returns early. The expiry is stored only for a confirmed account. An
     * unconfirmed one is coloured as not expired by passing 0 and false.
     */
    public final void saveAccountSettings(Activity activity, long expires, boolean confirmed, float balance, boolean isActive, String period, String type, String subsAcc) {
        Application app = ((S4Application)activity.getApplication());

        Account account = AccountStore.getAccount(app.getApplicationContext());
        if (account == null) {
            return;
        }

        account.setConfirmed(app.getApplicationContext(), confirmed);
        account.setBalance(app.getApplicationContext(), balance);
        account.setSubsActive(app.getApplicationContext(), isActive);
        account.setSubsPeriod(app.getApplicationContext(), period);
        account.setSubsType(app.getApplicationContext(), type);
        account.setSubsAcc(app.getApplicationContext(), subsAcc);

        if (confirmed) {
            long oldExpires = account.getExpires(activity.getApplicationContext());
            account.setExpires(app.getApplicationContext(), expires);
            boolean proxyEnabled = NetworkPrefs.isProxyEnabled(activity);
            updateProgressColors(expires, true, proxyEnabled);
            refreshHomeFragment();
            updateHelpIcon(expires, true, proxyEnabled);
            // A known expiry that changed resets the imported configuration, for example going
            // from 1,000,000 to 1,086,400. A first expiry after -1, or an unchanged one, leaves it
            // alone.
            if (oldExpires != -1 && oldExpires != expires) {
                ConfigImporter.reset(activity);
            }
        } else {
            boolean proxyEnabled = NetworkPrefs.isProxyEnabled(activity);
            updateProgressColors(0, false, proxyEnabled);
            refreshHomeFragment();
            updateHelpIcon(expires, false, proxyEnabled);
        }

        // The subscription dialog appears at most once per account. It needs an active
        // subscription held by a different identifier and an unset notify flag, and the flag is
        // set right after showing it.
        if (isActive && subsAcc != null
                && !subsAcc.equals(account.getIdentifier())
                && !account.isSubsNotify(activity.getApplicationContext())) {
            AlertDialog dialog = createPurchaseDialog(activity, subsAcc);
            dialog.show();
            account.setSubsNotify(activity.getApplicationContext(), true);
        }
    }

    /**
     * Picks one of three colour sets for the progress bar, its stripes and the status bar. expires
     * is in epoch seconds and is compared with the current UTC time. It counts as expired only
     * when confirmed is true, so passing false forces the non-expired sets, where the proxy
     * setting chooses between the other two. For example, an expiry 1,000 seconds ago gives the
     * expired set when confirmed, and the proxy set when unconfirmed with the proxy on.
     */
    public final void updateProgressColors(long expires, boolean confirmed, boolean proxyEnabled) {
        Time now = new Time("UTC");
        now.setToNow();
        if (now.toMillis(false) / 1000 > expires && confirmed) {
            progressBar.setBackgroundColor(Color.parseColor("#ffff9e3e"));
            progressBar.setStripeColor(Color.parseColor("#ffb47521"));
            statusBar.setBackgroundColor(Color.parseColor("#ffcc9316"));
        } else {
            Time due = new Time(Time.getCurrentTimezone());
            due.set(expires * 1000);

            if (proxyEnabled) {
                progressBar.setBackgroundColor(Color.parseColor("#ff999999"));
                progressBar.setStripeColor(Color.parseColor("#ff737373"));
                statusBar.setBackgroundColor(Color.parseColor("#ff959595"));
            } else {
                progressBar.setBackgroundColor(Color.parseColor("#ff70993d"));
                progressBar.setStripeColor(Color.parseColor("#ff4d7321"));
                statusBar.setBackgroundColor(Color.parseColor("#ff558a14"));
            }
        }
    }

    /**
     * Changes visibility only when the expiry is still strictly ahead, the account is confirmed
     * and the proxy is off; the icon then shows if a reminder URL is stored. In every other case,
     * including an expiry exactly now, the current visibility is kept.
     */
    public final void updateHelpIcon(long expires, boolean confirmed, boolean proxyEnabled) {
        Time now = new Time("UTC");
        now.setToNow();
        if (now.toMillis(false) / 1000 < expires && confirmed && !proxyEnabled) {
            ReminderStore store = new ReminderStore();
            String url = store.getStoredUrl(getActivity());
            setHelpIconVisible(!url.isEmpty());
        }
    }

    public void updateBackgroundFromPage() {
        if (homeViewPager == null || pagerAdapter == null) {
            return;
        }

        // The infinite pager's `getCurrentItem` already maps its raw position to the page index.
        Fragment fragment = pagerAdapter.getFragment(homeViewPager.getCurrentItem());
        if (fragment == null || fragment.getView() == null) {
            return;
        }

        Bitmap backgroundBitmap = captureViewBitmap(fragment.getView());
        BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
        homeViewPager.setBackground(backgroundDrawable);
    }

    /**
     * Needs a view with nonzero width and height, since Bitmap.createBitmap rejects zero sizes.
     * The view is laid out at the origin with its current size before drawing, so the bitmap holds
     * it from its top-left corner.
     */
    public static Bitmap captureViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(canvas);
        return bitmap;
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout.
     */
    public final void setHelpIconVisible(boolean visible) {
        if (helpIcon != null) {
            helpIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void handleUpdateUrl(MainFragment owner, String url) {
        owner.showUrlOncePerDay(url);
    }

    /**
     * Opens a URL at most once per 24 hours for the stored URL. A new URL replaces the stored one
     * and opens at once. The same URL reopens only when its last-shown time is -1 or more than
     * 86,400,000 ms old: shown at T, it opens again at T + 86,400,001 but not at T + 86,400,000.
     */
    public final void showUrlOncePerDay(String url) {
        if (url.isEmpty()) {
            return;
        }

        ReminderStore store = new ReminderStore();
        String storedUrl = store.getStoredUrl(getActivity());
        if (!storedUrl.isEmpty() && storedUrl.equals(url)) {
            // Time to open url?
            long lastShown = store.getLastShown(getActivity());
            long currentTime = System.currentTimeMillis();
            if (lastShown == -1 || lastShown + 24 * 60 * 60 * 1000 < currentTime) {
                store.setLastShown(getActivity(), currentTime);
                openUrl(url);
            }
        } else {
            store.setStoredUrl(getActivity(), url);
            store.setLastShown(getActivity(), System.currentTimeMillis());
            openUrl(url);
        }
    }

    /**
     * Returns true and shows the upgrade dialog when the stored expiry, in epoch seconds, lies
     * before the current UTC time. An expiry of -1, or one not yet reached, returns false. A
     * stored account must exist.
     */
    public final boolean showExpiryIfNeeded() {
        S4Application app = (S4Application)getActivity().getApplication();
        Account account = AccountStore.getAccount(app.getApplicationContext());
        long expires = account.getExpires(app.getApplicationContext());
        if (expires == -1) {
            return false;
        }

        Time now = new Time("UTC");
        now.setToNow();
        long currentTime = now.toMillis(false) / 1000;
        if (currentTime > expires) {
            createUpgradeDialog().show();
            return true;
        }

        return false;
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW for it.
     */
    public final void openUrl(String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(myIntent);
    }

    /**
     * Turning secure mode on first runs ConsentLocator's server loading through TaskScheduler and
     * applies the mode in its result callback. Turning it off schedules the apply directly. Either
     * way, the dialog is dismissed only after the mode has been applied.
     */
    public final void confirmConsent(DialogInterface dialog, boolean secureMode) {
        TaskScheduler taskScheduler = TaskScheduler.getInstance();
        if (secureMode) {
            taskScheduler.runWithResult(ConsentLocator.loadServers(getActivity()),
                    (result) -> onRetryConsent(secureMode, dialog, result));
        } else {
            taskScheduler.run(() -> onRetryConsentCancel(secureMode, dialog));
        }
    }

    /**
     * Sets the proxy flag on ApiClient and in stored preferences, then recolours the progress bar
     * for the new mode. Without a stored account the flags still change, but nothing is
     * recoloured.
     */
    public final void applyConsent(boolean secureMode) {
        S4Application app;

        ApiClient.setProxyEnabled(secureMode);
        NetworkPrefs.setProxyEnabled(getActivity(), secureMode);

        app = (S4Application)getActivity().getApplication();

        Account account = AccountStore.getAccount(app.getApplicationContext());
        if (account == null) {
            return;
        }

        long expires = account.getExpires(app.getApplicationContext());
        boolean confirmed = account.isConfirmed(app.getApplicationContext());
        updateProgressColors(expires, confirmed, secureMode);
    }

    /**
     * Runs from the dialog's show listener because AlertDialog returns its buttons only once the
     * dialog has been created.
     */
    private void attachDialogButton(boolean secureMode, DialogInterface dialog) {
        Button b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(v -> onConsentButtonClicked(dialog, secureMode, v));
    }

    /**
     * Compares the exact class, so only StatusFragment pages refresh; positions with no created
     * fragment are skipped.
     */
    public final void refreshHomeFragment() {
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment == null || fragment.getClass() != StatusFragment.class) {
                continue;
            }
            ((StatusFragment)fragment).refresh();
        }
    }

    /**
     * These static helpers only forward to the owner's instance methods. The purchase and status
     * callbacks call them with MainFragment.this.
     */
    public static void refreshProgress(MainFragment owner, long expires, boolean confirmed, boolean proxyEnabled) {
        owner.updateProgressColors(expires, confirmed, proxyEnabled);
    }

    public static void refreshHome(MainFragment owner) {
        owner.refreshHomeFragment();
    }

    public static void applyAccountState(MainFragment owner, Activity activity, long expires, boolean confirmed, float balance, boolean isActive, String period, String type, String subsAcc) {
        owner.saveAccountSettings(activity, expires, confirmed, balance, isActive, period, type, subsAcc);
    }

    @Override
    public void onSessionChanged(DeviceInfoLoader session, boolean bound) {
        if (bound) {
            if (vpnSession != null) {
                Service service = vpnSession.getService();
                if (service != null) {
                    service.addStateListener(this);
                    updateStateUi(service.getState());
                    showElapsedTime(service.getElapsedTime());

                    // Only sync with the service once an account is known
                    Activity activity = getActivity();
                    if (activity != null && AccountStore.getAccount(activity.getApplicationContext()) != null) {
                        service.syncAccount();
                        service.requestStatusUpdate();
                    }
                }
            }
        }
    }

    @Override
    public void onTimeChanged(final long currentConnectionTime) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> updateTimer(currentConnectionTime));
        }
    }

    @Override
    public void onStateChanged(final OpenVPNState.ServiceState state) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> onServiceStateChanged(state));
        }
    }

    private void onServiceStateChanged(OpenVPNState.ServiceState state) {
        updateStateUi(state);
    }

    /**
     * With logging off it shows the permission dialog that turns logging on; with logging on it
     * shows the delete dialog.
     */
    public final void showStorageDialog(View view) {
        Context context = getActivity().getApplicationContext();
        AlertDialog dialog = !SettingsStore.isLoggingEnabled(context) ? createPermissionDialog() : createLogDialog();
        dialog.show();
    }

    /**
     * The dialog is built for the opposite of the current proxy mode, so confirming it toggles the
     * mode: with the proxy on, it offers to turn it off.
     */
    public final void showConnectionDialog() {
        boolean secureMode = NetworkPrefs.isProxyEnabled(getActivity());
        AlertDialog dialog = createConsentDialog(getActivity(), !secureMode);
        dialog.show();
    }

    public final void onConnectAction(View view) {
        // The button is disabled first to block double taps. It is re-enabled here if the expiry
        // dialog is shown instead or the service is not bound yet; otherwise the next
        // DISCONNECTED or CONNECTED state re-enables it.
        vpnButton.setEnabled(false);

        if (showExpiryIfNeeded()) {
            vpnButton.setEnabled(true);
            return;
        }

        Service service = vpnSession.getService();
        if (service == null) {
            vpnButton.setEnabled(true);
            return;
        }

        // Set before the request so the states it produces are logged as app-triggered.
        tiggeredByApp = true;
        service.requestVpnStart();
    }

    /**
     * Does nothing until the service is bound. Otherwise the button is disabled and the progress
     * bar animates until the DISCONNECTED state restores them, and the flag makes that state log a
     * successful disconnect.
     */
    public final void onDisconnectAction(View view) {
        Service service = vpnSession.getService();
        if (service == null) {
            return;
        }
        vpnButton.setEnabled(false);
        progressBar.setMoving(true);
        service.requestVpnStop();

        Analytics.logEvent("connection", "disconnect", "attempt", getActivity());
        tiggeredByApp = true;
    }

}
