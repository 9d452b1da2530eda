/*
 * Hosts the app's single fragment container and acts as its navigation hub: the hosted fragments
 * report requests through the listener interfaces implemented here, and the activity answers by
 * swapping fragments through replaceFragment, which slides the old fragment out and can push it
 * onto the back stack. Incoming intents, at launch and through onNewIntent, pass through
 * handleDeepLink, which acts at once on notification extras by showing a dialog or broadcasting a
 * service start, and returns URI deep links so the caller can open a page above the home fragment.
 * Fragment references kept by attach, detach, resume and pause callbacks let onActivityResult
 * forward results and let popFragment prepare the account page before a pop. onResume starts a
 * local proxy with a cached server list and refreshes that list in the background, while onPause
 * and onDestroy stop the proxy.
 */
package me.seed4.app.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.key.DeviceID;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.Payment;
import me.seed4.service.notification.Service;

import unnamed.BaseActivity;
import unnamed.Analytics;
import unnamed.HomeFragment;
import unnamed.AddNetworkDialog;
import unnamed.WifiSettingsFragment;
import unnamed.SetupFragment;
import unnamed.ShareListFragment;
import unnamed.WelcomeFragment;
import unnamed.ZipUtil;
import unnamed.SeedApi;
import unnamed.LocalProxyServer;
import unnamed.AccountStore;
import unnamed.DeviceIds;
import unnamed.LgSettings;
import unnamed.ServerSelector;
import unnamed.SmSettings;
import unnamed.ServiceBinder;
import unnamed.AmazonMarket;
import unnamed.RatePrompt;
import unnamed.GoogleMarket;
import unnamed.CompatFlags;
import unnamed.SlideTransition;
import unnamed.Logger;

/**
 * Fragments do not switch screens themselves; they call back through these interfaces, and the
 * methods below pick the next fragment and whether the current one stays reachable with Back.
 */
public class MainActivity extends BaseActivity
        implements HomeFragment.FragmentListener, AddNetworkDialog.AddNetworkListener, WifiSettingsFragment.Navigator,
        SetupFragment.FragmentCallbacks, ShareListFragment.ShareCallbacks, WelcomeFragment.WelcomeListener,
        AccountFragment.AccountListener, ServerFragment.ServerListener {

    /**
     * Result of handleDeepLink. Only an exact URI match yields Share, Extend or Confirm; intents
     * carrying notification extras are handled inside handleDeepLink and still return None.
     */
    enum DeepLinkType {
        None,
        Share,
        Extend,
        Confirm
    }

    /**
     * Keys read from incoming intents: the source value picks a group (push, service or network),
     * the action value picks what to do inside that group, and the message value carries the text
     * for the resulting dialog.
     */
    public static String EXTRA_SOURCE = "source";
    public static String EXTRA_ACTION = "action";
    public static String EXTRA_MESSAGE = "message";
    /**
     * The first three values are matched against the source extra; the rest are matched against
     * the action extra inside handleDeepLink.
     */
    public static String ACTION_PUSH = "push";
    public static String ACTION_SERVICE = "service";
    public static String ACTION_NETWORK = "network";
    /**
     * Extend, share, update and show are read only under the push source, start and expire only
     * under the service source, and open only under the network source.
     */
    public static String ACTION_EXTEND = "extend";
    public static String ACTION_SHARE = "share";
    public static String ACTION_UPDATE = "update";
    public static String ACTION_SHOW = "show";
    public static String ACTION_START = "start";
    public static String ACTION_EXPIRE = "expire";
    public static String ACTION_OPEN = "open";
    /**
     * Set only where this activity creates a HomeFragment (onCreate and onAccountFound). Deep-link
     * handling needs it as the fragment to navigate away from, and replaceFragment uses it to blur
     * the pager whenever a transition is added to the back stack.
     */
    private HomeFragment homeFragment;
    /**
     * Set by onAttachController and cleared by onDetachController; onActivityResult passes request
     * 700 to it, or shows a warning banner while it is null.
     */
    private SetupFragment serverFragment;
    /**
     * Set by onAttachShareList and cleared by onDetachShareList; results for requests 702, 703 and
     * 140 are passed to it and are dropped while it is null.
     */
    private ShareListFragment paymentFragment;
    /**
     * The single dialog opened in answer to a notification intent; each new one is created only
     * after dismissCurrentDialog has closed a showing predecessor.
     */
    private AlertDialog currentDialog;
    /**
     * Non-null only between onAccountResumed and onAccountPaused, so popFragment and
     * onAccountFound touch the account page only while it is on screen.
     */
    private AccountFragment accountFragment;
    /**
     * Raised by onSetupContinued and lowered by onServerConfigured. While raised, onBackPressed
     * leaves the back stack untouched, so Back does nothing until the server is configured.
     */
    private boolean backNavLocked = false;
    /**
     * Server list handed to the local proxy. Null means stale: startPushRegistration reloads it
     * from ServerSelector, and refreshPendingTopics sets it back to null after a refresh and ping.
     */
    private ArrayList<String> pendingTopics = null;

    static {
        // Runs once when the class is loaded, before any instance of this activity is created.
        CompatFlags.setEnabled(true);
    }

    /**
     * Builds the dialog shown for the service expire action. The positive button reloads the
     * account at click time: an email account that is not yet confirmed goes to the CONFIRM page,
     * anything else goes to SetupFragment, and both are pushed onto the back stack so Back returns
     * to the current screen. The negative button only dismisses.
     */
    private AlertDialog createConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setMessage(R.string.confirm_dialog_message);
        builder.setPositiveButton(R.string.confirm_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The current fragment is looked up when the button is pressed rather than when
                // the dialog is built, since the screen behind the dialog may have changed in
                // between.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
                Account account = AccountStore.loadAccount(getApplicationContext());
                if (account.getType() == Account.Type.Email && !account.isConfirmed(getApplicationContext())) {
                    replaceFragment(AccountFragment.newInstance(AccountFragment.Page.CONFIRM, AccountFragment.Mode.NORMAL),
                            fragment, true);
                } else {
                    replaceFragment(new SetupFragment(), fragment, true);
                }
            }
        });
        builder.setNegativeButton(R.string.confirm_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Dialog for the push extend action; the text comes from the notification's message extra and
     * the positive button pushes SetupFragment over whatever fragment is showing.
     */
    private AlertDialog createExpireDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.expire_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.expire_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
                replaceFragment(new SetupFragment(), fragment, true);
            }
        });
        builder.setNegativeButton(R.string.expire_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Avoids repeating the maker when the model already starts with it. The check is
     * case-sensitive: maker "acme" with model "acme X1" gives "Acme X1", model "Z2" gives "Acme
     * Z2", but model "Acme X1" gives "Acme Acme X1".
     */
    private String getDeviceDescription() {
        String deviceID1 = Build.MANUFACTURER;
        String deviceID2 = Build.MODEL;
        return deviceID2.startsWith(deviceID1) ? capitalize(deviceID2) : capitalize(deviceID1) + " " + deviceID2;
    }

    /**
     * Fills the support text resource with device and account details. A missing email or device
     * account is written as "Not registered", and a failed package lookup leaves "Unknown Version"
     * in place.
     */
    private String buildSupportMessage(String template) {
        S4Application app = (S4Application) this.getApplication();
        Account emailAccount = AccountStore.loadEmailAccount(app.getApplicationContext());
        Account deviceAccount = AccountStore.loadDeviceAccount(app.getApplicationContext());
        String emailToken = emailAccount != null ? emailAccount.getToken() : "Not registered";
        String deviceToken = deviceAccount != null ? deviceAccount.getToken() : "Not registered";
        String deviceVendor = getDeviceDescription();
        String deviceOS = "Android " + Build.VERSION.RELEASE;
        String deviceID = DeviceID.DevicecID();
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String appVersion = "Unknown Version";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version string
        }
        // The template receives seven arguments in this fixed order: email token, device token,
        // device description, OS, app version, device ID and Android ID; reordering them here
        // changes the text unless the resource uses indexed placeholders.
        return String.format(template, emailToken, deviceToken, deviceVendor, deviceOS, appVersion, deviceID,
                androidID);
    }

    /**
     * The URI checks return early, so an intent whose data matches a deep link skips every extras
     * branch below. Each extras branch does its work here and falls through to None, leaving the
     * caller to act only on the three URI results.
     */
    private DeepLinkType handleDeepLink(Intent intent, boolean isCreating) {
        int intentFlags = intent.getFlags();
        // intents replayed from the recent tasks list are ignored
        boolean isFromHistory = (intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (isFromHistory) {
            return DeepLinkType.None;
        }
        Uri intentData = intent.getData();
        if (intentData != null) {
            // The match is exact string equality, so a trailing slash, query string or different
            // case in the URI falls through to the extras checks.
            if (intentData.toString().equals("seed4me://page/share")) {
                return DeepLinkType.Share;
            }
            if (intentData.toString().equals("seed4me://profile/extend")) {
                return DeepLinkType.Extend;
            }
            if (intentData.toString().equals("seed4me://profile/confirm")) {
                return DeepLinkType.Confirm;
            }
        }
        String extraSource = intent.getStringExtra(EXTRA_SOURCE);
        // Each push action first clears the back stack and closes any showing notification dialog,
        // so the new dialog sits over the root fragment and replaces the old one in currentDialog;
        // an analytics event records which notification was opened.
        if (extraSource != null && extraSource.equals(ACTION_PUSH)) {
            String extraAction = intent.getStringExtra(EXTRA_ACTION);
            if (extraAction.equals(ACTION_EXTEND)) {
                this.popAllBackStack();
                this.dismissCurrentDialog();
                currentDialog = createExpireDialog(intent.getStringExtra(EXTRA_MESSAGE));
                currentDialog.show();
                Analytics.logEvent("notification", "notify", "expire", this);
            }
            if (extraAction.equals(ACTION_SHARE)) {
                this.popAllBackStack();
                this.dismissCurrentDialog();
                currentDialog = createPromoDialog(intent.getStringExtra(EXTRA_MESSAGE));
                currentDialog.show();
                Analytics.logEvent("notification", "notify", "promo", this);
            }
            if (extraAction.equals(ACTION_UPDATE)) {
                this.popAllBackStack();
                this.dismissCurrentDialog();
                currentDialog = createUpdateDialog(intent.getStringExtra(EXTRA_MESSAGE));
                currentDialog.show();
                Analytics.logEvent("notification", "notify", "update", this);
            }
            if (extraAction.equals(ACTION_SHOW)) {
                this.popAllBackStack();
                this.dismissCurrentDialog();
                currentDialog = createMessageDialog(intent.getStringExtra(EXTRA_MESSAGE));
                currentDialog.show();
                Analytics.logEvent("notification", "message", "show", this);
            }
        }
        if (extraSource != null && extraSource.equals(ACTION_SERVICE)) {
            String extraAction = intent.getStringExtra(EXTRA_ACTION);
            // VpnService.prepare returns null once the user has already granted VPN consent, so
            // the start broadcast can go out directly; otherwise the system consent screen is
            // launched under request 701, and onActivityResult sends the same broadcast when it
            // returns RESULT_OK.
            if (extraAction.equals(ACTION_START)) {
                Intent vpnIntent = VpnService.prepare(getApplicationContext());
                if (vpnIntent == null) {
                    Intent startIntent = new Intent();
                    startIntent.setAction("me.seed4.service.notification.service.action.start");
                    this.sendBroadcast(startIntent);
                } else {
                    this.startActivityForResult(vpnIntent, 701);
                }
            }
            // Shows the confirm dialog, which takes the user to account confirmation or setup
            // depending on the stored account.
            if (extraAction.equals(ACTION_EXPIRE)) {
                this.popAllBackStack();
                this.dismissCurrentDialog();
                currentDialog = this.createConfirmDialog();
                currentDialog.show();
            }
        }
        if (extraSource != null && extraSource.equals(ACTION_NETWORK)) {
            String extraAction = intent.getStringExtra(EXTRA_ACTION);
            // Needs a message extra; the message opens the add-network dialog through
            // showInfoDialog. This branch does not close currentDialog, so an earlier notification
            // dialog can still be showing beneath it.
            if (extraAction.equals(ACTION_OPEN) && intent.hasExtra(EXTRA_MESSAGE)) {
                this.popAllBackStack();
                showInfoDialog(this, intent.getStringExtra(EXTRA_MESSAGE));
            }
        }
        return DeepLinkType.None;
    }

    /**
     * Asks an app-store handler for the market URI first; when no activity handles it,
     * startActivity throws ActivityNotFoundException and the web listing for the same id is opened
     * in its place.
     */
    private void openStoreListing(Activity activity, String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * With no old fragment there is nothing to slide from, so the new fragment is put in plainly,
     * never added to the back stack, and the third argument is ignored; this is the path used on
     * first launch and after the back stack is cleared.
     */
    private void replaceFragment(Fragment newFragment, Fragment oldFragment, boolean popBackStack) {
        if (oldFragment == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, newFragment);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            SlideTransition slide = new SlideTransition(this, transaction, oldFragment, newFragment, R.id.fragment);
            // The slide direction is picked from the layout direction so the animation mirrors on
            // right-to-left locales.
            if (this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                slide.setDirection(23);
            } else {
                slide.setDirection(7);
            }
            // Only transitions added here can be undone by Back or popFragment; the home pager is
            // blurred because the home fragment stays behind the new one.
            if (popBackStack) {
                transaction.addToBackStack(null);
                if (homeFragment != null) {
                    homeFragment.blurPagerBackground();
                }
            }
            transaction.commit();
        }
    }

    /**
     * From Android N on, handing a file URI to another app is refused, so the log goes through
     * FileProvider with a temporary read grant; the authority string must match the provider
     * declared for the app. Older versions still accept a raw file URI.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void attachLogFile(Intent intent, String logFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, "me.seed4.file.provider", new File(logFile)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logFile));
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a directory that still has children. Return
     * values are not checked, so a file that cannot be deleted is silently left behind.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Returns null when no account is stored. Payment methods are offered by the push services the
     * device supports: Google Play when the GCM check passes, otherwise Amazon when the ADM check
     * passes.
     */
    private AlertDialog createPaymentMethodDialog() {
        Account account = AccountStore.loadAccount(getApplicationContext());
        if (account != null) {
            TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            telephony.getSimCountryIso().toUpperCase(Locale.US);
            ArrayList<CharSequence> items = new ArrayList<>();
            final ArrayList<Payment.Method> methods = new ArrayList<>();
            RegistrationHelper helper = new RegistrationHelper();
            if (helper.checkGcmSupport(this) == RegistrationHelper.Error.No) {
                items.add(this.getString(R.string.payment_method_google));
                methods.add(Payment.Method.GooglePlay);
            } else if (helper.checkAdmSupport() == RegistrationHelper.Error.No) {
                items.add(this.getString(R.string.payment_method_amazon));
                methods.add(Payment.Method.AmazonStore);
            }
            Payment.Method method = Payment.getMethod(this);
            int selection = 0;
            for (int i = 0; i < methods.size(); i++) {
                if (methods.get(i) == method) {
                    selection = i;
                    break;
                }
            }
            // With no supported method nothing is stored and null comes back; with one, that
            // method is saved as the current payment method before returning null, and
            // onExtendRequested then opens SetupFragment directly.
            if (items.size() == 0) {
                return null;
            }
            if (items.size() == 1) {
                Payment.setMethod(getApplicationContext(), methods.get(0));
                return null;
            }
            Payment.setMethod(getApplicationContext(), methods.get(selection));
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CoustomDialog);
            builder.setTitle(this.getString(R.string.payment_method_title));
            builder.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), selection,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Payment.setMethod(getApplicationContext(), methods.get(which));
                            dialog.dismiss();
                            replaceFragment(new SetupFragment(), homeFragment, true);
                        }
                    });
            return builder.create();
        }
        return null;
    }

    /**
     * Dialog for the push share action; the positive button pushes ShareListFragment over the
     * current fragment.
     */
    private AlertDialog createPromoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.promo_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.promo_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
                replaceFragment(new ShareListFragment(), fragment, true);
            }
        });
        builder.setNegativeButton(R.string.promo_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Null or empty input gives "", and only the first character is changed: "x1" becomes "X1"
     * while "X1" and "1x" come back unchanged.
     */
    private String capitalize(String string) {
        String result;
        if (string == null || string.length() == 0) {
            result = "";
        } else {
            char first = string.charAt(0);
            if (Character.isUpperCase(first)) {
                result = string;
            } else {
                result = Character.toUpperCase(first) + string.substring(1);
            }
        }
        return result;
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one such
     * dialog exists at a time. The transaction is added to the back stack, so Back closes the
     * dialog, and DialogFragment.show commits it. A null message shows nothing.
     */
    private void showInfoDialog(Activity activity, String message) {
        if (message != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            Fragment dialogPrev = activity.getFragmentManager().findFragmentByTag("dialog");
            if (dialogPrev != null) {
                transaction.remove(dialogPrev);
            }
            transaction.addToBackStack(null);
            AddNetworkDialog dialog = AddNetworkDialog.newInstance(MainActivity.this, message);
            dialog.show(transaction, "dialog");
        }
    }

    /**
     * Dialog for the push update action; the positive button opens this app's store listing
     * through openStoreListing.
     */
    private AlertDialog createUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.update_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStoreListing(MainActivity.this, "me.seed4.app.android");
            }
        });
        builder.setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Dialog for the push show action, with only a button that closes it.
     */
    private AlertDialog createMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.message_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        return builder.create();
    }

    /**
     * The account page, when resumed, is asked to snapshot its background before the pop is
     * requested. popBackStack is asynchronous, so the pop itself happens after this method
     * returns.
     */
    private void popFragment() {
        if (accountFragment != null) {
            accountFragment.snapshotBackground();
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Uses the immediate variant because the entry count changes only after each pop has run; with
     * the asynchronous popBackStack the count would stay the same and the loop would never end.
     */
    private void popAllBackStack() {
        while (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Sets the label, icon and header color shown for this task on the recents screen; the API
     * exists only from Lollipop, so older versions skip it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyTaskDescription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String label = getResources().getString(R.string.application_name);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.seed_shape_tile);
            int color = 0xff558a14;
            setTaskDescription(new ActivityManager.TaskDescription(label, icon, color));
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that is no longer
     * showing keeps its reference until it is replaced.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        }
    }

    /**
     * Does nothing unless SmSettings is enabled. When the cached server list is stale it is
     * reloaded, and any running proxy is stopped before the start check below, which starts the
     * proxy with the current list.
     */
    private void startPushRegistration() {
        if (SmSettings.isEnabled(this)) {
            if (pendingTopics == null) {
                pendingTopics = ServerSelector.getServerList(this);
                this.stopPushRegistration();
            }
            LocalProxyServer localServer = LocalProxyServer.getInstance();
            if (!localServer.isRunning()) {
                localServer.startWithProxies(pendingTopics);
            }
            SeedApi.setActive(true);
        }
    }

    private void stopPushRegistration() {
        if (SmSettings.isEnabled(this)) {
            LocalProxyServer localServer = LocalProxyServer.getInstance();
            if (localServer.isRunning()) {
                localServer.stop();
            }
        }
    }

    /**
     * Works asynchronously. Only when the refresh callback reports true are the servers pinged,
     * and once the ping completes the cached list is set to null, so the next
     * startPushRegistration, normally at the next onResume, reloads it. The server count is not
     * used.
     */
    private void refreshPendingTopics() {
        ServerSelector.refreshServers(this, new ServerSelector.RefreshCallback() {
            @Override
            public void onRefreshed(boolean oldExists) {
                if (oldExists) {
                    ServerSelector.pingServers(MainActivity.this, new ServerSelector.ServerCountCallback() {
                        @Override
                        public void onComplete(int serverCount) {
                            pendingTopics = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Paired with onDetachController, so the reference is held only while the setup fragment is
     * attached.
     */
    @Override
    public void onAttachController(SetupFragment fragment) {
        serverFragment = fragment;
    }

    @Override
    public void onAttachShareList(ShareListFragment fragment) {
        paymentFragment = fragment;
    }

    /**
     * Pops one back-stack entry when there is one; otherwise nothing changes.
     */
    @Override
    public void onLoginRequested(Fragment fragment) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        }
    }

    /**
     * A true flag opens ServerFragment in normal mode; otherwise the CONFIRM account page opens.
     * Both are pushed so Back returns to the caller.
     */
    @Override
    public void onSetupRequested(Fragment fragment, boolean isEmailAccount) {
        if (isEmailAccount) {
            replaceFragment(ServerFragment.newInstance(ServerFragment.Mode.NORMAL), fragment, true);
        } else {
            replaceFragment(AccountFragment.newInstance(AccountFragment.Page.CONFIRM,
                    AccountFragment.Mode.NORMAL), fragment, true);
        }
    }

    /**
     * Binds to the service asynchronously; only after a bound callback with a live service is the
     * SSID sent and the Wi-Fi settings page pushed, using homeFragment as the fragment it
     * replaces. A null SSID is ignored.
     */
    @Override
    public void onWifiTrustRequested(final String ssid) {
        if (ssid != null) {
            ServiceBinder binder = new ServiceBinder(this, new ServiceBinder.BoundListener() {
                @Override
                public void onBoundChanged(ServiceBinder binder, boolean isBound) {
                    if (isBound && binder != null) {
                        Service service = binder.getService();
                        if (service != null) {
                            service.sendWifiTrust(ssid);
                            onWifiSettingsRequested(homeFragment);
                        }
                    }
                }
            });
            binder.bind();
        }
    }

    /**
     * Paired with onAccountPaused, so accountFragment is non-null only while the account page is
     * resumed.
     */
    @Override
    public void onAccountResumed(AccountFragment fragment) {
        accountFragment = fragment;
    }

    @Override
    public void onDetachController(SetupFragment fragment) {
        serverFragment = null;
    }

    @Override
    public void onDetachShareList(ShareListFragment fragment) {
        paymentFragment = null;
    }

    /**
     * The back stack is cleared first and no old fragment is passed, so the registration wizard
     * appears without a slide and Back has nothing to return to.
     */
    @Override
    public void onRegistrationRequested(Fragment fragment) {
        popAllBackStack();
        replaceFragment(AccountFragment.newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD), null,
                false);
    }

    /**
     * A resolved account opens the PROFILE page, otherwise the CONFIRM page; either is pushed onto
     * the back stack.
     */
    @Override
    public void onAccountResult(Fragment fragment, boolean isResolved) {
        if (isResolved) {
            replaceFragment(AccountFragment.newInstance(AccountFragment.Page.PROFILE,
                    AccountFragment.Mode.NORMAL), fragment, true);
        } else {
            replaceFragment(AccountFragment.newInstance(AccountFragment.Page.CONFIRM,
                    AccountFragment.Mode.NORMAL), fragment, true);
        }
    }

    @Override
    public void onAccountPaused(AccountFragment fragment) {
        accountFragment = null;
    }

    /**
     * Opens ServerFragment in wizard mode without adding to the back stack, so Back cannot return
     * to the fragment that reported the missing account.
     */
    @Override
    public void onAccountMissing(Fragment fragment) {
        replaceFragment(ServerFragment.newInstance(ServerFragment.Mode.WIZARD), fragment, false);
    }

    /**
     * An unconfirmed account goes to the CONFIRM page before it may share; a confirmed one gets
     * the share list. Both are pushed.
     */
    @Override
    public void onShareRequested(Fragment fragment, boolean isConfirmed) {
        if (isConfirmed) {
            replaceFragment(ShareListFragment.newInstance(), fragment, true);
        } else {
            replaceFragment(AccountFragment.newInstance(AccountFragment.Page.CONFIRM,
                    AccountFragment.Mode.NORMAL), fragment, true);
        }
    }

    /**
     * Replaces the caller with the registration wizard without a back-stack entry, so Back does
     * not reopen the caller.
     */
    @Override
    public void onBackRequested(Fragment fragment) {
        replaceFragment(AccountFragment.newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD),
                fragment, false);
    }

    /**
     * An unconfirmed account is sent to the CONFIRM page. A confirmed one gets the payment method
     * dialog when createPaymentMethodDialog returns one; when it returns null, SetupFragment is
     * pushed directly.
     */
    @Override
    public void onExtendRequested(Fragment fragment, boolean isConfirmed) {
        if (isConfirmed) {
            AccountStore.loadAccount(getApplicationContext());
            AlertDialog paymentMethodDialog = this.createPaymentMethodDialog();
            if (paymentMethodDialog != null) {
                paymentMethodDialog.show();
            } else {
                replaceFragment(new SetupFragment(), fragment, true);
            }
        } else {
            replaceFragment(AccountFragment.newInstance(AccountFragment.Page.CONFIRM,
                    AccountFragment.Mode.NORMAL), fragment, true);
        }
    }

    /**
     * When pages are stacked, the found account simply pops back one level. Otherwise a new home
     * fragment replaces the caller without a back-stack entry, and homeFragment is updated so
     * later deep links and blurs use it.
     */
    @Override
    public void onAccountFound(Fragment fragment) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            if (accountFragment != null) {
                accountFragment.snapshotBackground();
            }
            homeFragment = new HomeFragment();
            replaceFragment(homeFragment, fragment, false);
        }
    }

    /**
     * Locks Back while setup is in progress; onServerConfigured unlocks it.
     */
    @Override
    public void onSetupContinued(Fragment fragment) {
        backNavLocked = true;
    }

    @Override
    public void onServerConfigured(Fragment fragment) {
        backNavLocked = false;
    }

    @Override
    public void onRegisterClick(Fragment fragment) {
        replaceFragment(AccountFragment.newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.NORMAL),
                fragment, true);
    }

    @Override
    public void onWifiSettingsRequested(Fragment fragment) {
        replaceFragment(WifiSettingsFragment.newInstance(), fragment, true);
    }

    /**
     * With logging enabled, logging is switched off, flushed, the log folder is zipped into one
     * file on external storage, the zip is attached and the folder deleted; the zip stays for the
     * mail app to read. Without logging, a plain mailto intent is used, which only mail apps
     * answer.
     */
    @Override
    public void onSupportRequested(Fragment fragment) {
        Intent intent;
        boolean isEnabled = LgSettings.isEnabled(getApplicationContext());
        if (isEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            LgSettings.setEnabled(getApplicationContext(), false);
            Logger.flush();
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String loggerPath = rootPath + File.separatorChar + "logger";
            String logFile = rootPath + File.separatorChar + "debug.log";
            ZipUtil.zip(loggerPath, logFile);
            this.attachLogFile(intent, logFile);
            intent.setType("message/rfc822");
            deleteRecursively(new File(loggerPath));
        } else {
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/html");
            intent.setData(Uri.parse("mailto:"));
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_message_subject));
        // The support text resource holds markup, so it is formatted first and then turned into
        // styled text by Html.fromHtml.
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(buildSupportMessage(getString(R.string.support_message_text))));
        // Without this check, a device with no matching app would throw ActivityNotFoundException;
        // here the request is silently dropped.
        if (intent.resolveActivity(getPackageManager()) != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onSignUpRequested(Fragment fragment) {
        replaceFragment(AccountFragment.newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.NORMAL),
                fragment, true);
    }

    /**
     * Routes results by request code. 700 reaches the setup fragment only on RESULT_OK, and a
     * missing fragment shows a warning banner. 701 is the VPN consent started from handleDeepLink
     * and sends the start broadcast on RESULT_OK. 702, 703 and 140 go to the share-list fragment
     * whatever the result code, and are dropped while it is detached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 700) {
            if (resultCode == Activity.RESULT_OK) {
                if (serverFragment != null) {
                    serverFragment.handleActivityResult(requestCode, resultCode, data);
                } else {
                    Banner.show(this, Banner.Type.Warning, getString(R.string.configuration_missing_title),
                            getString(R.string.configuration_missing_message));
                }
            }
        } else if (requestCode == 701) {
            if (resultCode == Activity.RESULT_OK) {
                Intent vpnIntent = new Intent();
                vpnIntent.setAction("me.seed4.service.notification.service.action.start");
                this.sendBroadcast(vpnIntent);
            }
        } else if (requestCode == 702) {
            if (paymentFragment != null) {
                paymentFragment.handleActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 703) {
            if (paymentFragment != null) {
                paymentFragment.onRetryResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 140) {
            if (paymentFragment != null) {
                paymentFragment.onPaymentResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * With entries on the back stack Back pops one, or does nothing while backNavLocked is set;
     * with an empty stack the default behavior finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            if (!backNavLocked) {
                popFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The layout must be set before any fragment transaction, since replaceFragment targets its
     * container. handleDeepLink runs before the first fragment is chosen, but URI links are acted
     * on only at the end, once a home fragment exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyTaskDescription();
        DeepLinkType deepLinkType = handleDeepLink(getIntent(), true);
        S4Application app = (S4Application) getApplication();
        Account account = AccountStore.loadAccount(app.getApplicationContext());
        // With no stored account the first screen depends on the token from the opened store: a
        // token found in DeviceIds leads to the registration wizard, anything else to the welcome
        // screen.
        if (account == null) {
            String token = AccountStore.open(app.getApplicationContext()).getAccount().getToken();
            if (DeviceIds.contains(token)) {
                replaceFragment(AccountFragment.newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD),
                        null, false);
            } else {
                replaceFragment(new WelcomeFragment(), null, false);
            }
        } else {
            homeFragment = new HomeFragment();
            replaceFragment(homeFragment, null, false);
        }
        // The rating prompt uses the Amazon market when ADM is supported and the Google market
        // otherwise; the same ADM check chooses the payment method in createPaymentMethodDialog.
        if (new RegistrationHelper().checkAdmSupport() == RegistrationHelper.Error.No) {
            RatePrompt.setMarket(new AmazonMarket());
        } else
            RatePrompt.setMarket(new GoogleMarket());
        RatePrompt.onAppLaunched(this, 5, Integer.MAX_VALUE, 2, Integer.MAX_VALUE);
        // URI deep links are followed only when an account exists and the home fragment was
        // created above, so a first-time user lands on the welcome or registration screen instead.
        if (homeFragment != null && account != null) {
            switch (deepLinkType) {
                case Share:
                    onShareRequested(homeFragment, account.isConfirmed(app.getApplicationContext()));
                    break;
                case Extend:
                    onExtendRequested(homeFragment, account.isConfirmed(app.getApplicationContext()));
                    break;
                case Confirm:
                    onAccountResult(homeFragment, account.isConfirmed(app.getApplicationContext()));
                    break;
            }
        }
    }

    /**
     * Closes any banner and stops the local proxy so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Banner.dismiss();
        this.stopPushRegistration();
    }

    /**
     * Without a stored account the whole intent is ignored, notification extras included. With
     * one, each URI link first clears the back stack so the requested page is pushed directly
     * above the home fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        final S4Application app = (S4Application) getApplication();
        Account account = AccountStore.loadAccount(app.getApplicationContext());
        if (account != null) {
            DeepLinkType deepLinkType = handleDeepLink(intent, false);
            if (homeFragment != null) {
                switch (deepLinkType) {
                    case Share:
                        this.popAllBackStack();
                        onShareRequested(homeFragment, account.isConfirmed(app.getApplicationContext()));
                        break;
                    case Extend:
                        this.popAllBackStack();
                        onExtendRequested(homeFragment, account.isConfirmed(app.getApplicationContext()));
                        break;
                    case Confirm:
                        this.popAllBackStack();
                        onAccountResult(homeFragment, account.isConfirmed(app.getApplicationContext()));
                        break;
                }
            }
        }
    }

    /**
     * The Up item pops one back-stack entry directly; every other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Clears the activity reference that onResume gave the application, and stops the proxy while
     * the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((S4Application) getApplication()).setActivity(null);
        this.stopPushRegistration();
    }

    /**
     * Only request 1 is handled; an empty result array, which a cancelled request produces, is
     * treated as denied and reported as false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    homeFragment.onConsentChanged(true);
                } else {
                    homeFragment.onConsentChanged(false);
                }
            }
        }
    }

    /**
     * Registers this activity with the application, starts the proxy with the cached or reloaded
     * server list, then starts a background refresh that may mark that list stale for the next
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        S4Application app = (S4Application) getApplication();
        app.setActivity(this);
        this.startPushRegistration();
        this.refreshPendingTopics();
    }

}
