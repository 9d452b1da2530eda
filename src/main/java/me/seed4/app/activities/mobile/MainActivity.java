/*
 * Runs the app's fragment navigation in one content container: it picks the first screen from the
 * stored active account, then swaps fragments as the hosted fragments and the navigation drawer
 * call back into it. Each screen change goes through switchFragment, which either replaces the
 * content outright or animates from the current fragment and may push a back-stack entry;
 * switchBack and clearBackStack undo those entries. Incoming intents are parsed by checkIntent
 * into a deep-link type, which onCreate and onNewIntent turn into navigation only when a main
 * fragment exists, while push, service and network extras open dialogs or start the VPN. Fields
 * holding the live account, share, network and welcome fragments let results and permission
 * answers be forwarded to them.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

import javax.inject.Inject;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.activities.mobile.main.MainFragment;
import me.seed4.app.activities.mobile.payment.PaymentFragment;
import me.seed4.app.activities.mobile.welcome.WelcomeFragment;
import me.seed4.app.banner.Banner;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.BlockList;
import me.seed4.app.storage.Logging;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.account.AccountType;
import me.seed4.app.storage.account.GeneratedAccount;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;

import org.codechimp.apprater.AmazonMarket;
import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;

/**
 * Implements the listener interface of each hosted fragment, so fragments change screens only
 * through these callbacks; the DrawerListener part attaches the log-collecting long press each
 * time the drawer opens.
 */
public class MainActivity extends Hilt_MainActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        MainFragment.OnFragmentInteractionListener,
        WelcomeFragment.OnFragmentInteractionListener,
        ServerFragment.OnFragmentInteractionListener,
        PaymentFragment.OnFragmentInteractionListener,
        AccountFragment.OnFragmentInteractionListener,
        ShareFragment.OnFragmentInteractionListener,
        NetworkFragment.OnFragmentInteractionListener,
        NetworkAddFragment.OnFragmentInteractionListener,
        DrawerLayout.DrawerListener
{
    /***********************************************************************************************
     * constants & inner classes
     **********************************************************************************************/

    static
    {
        // Allow vector drawables to be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Request code used with the VpnService consent intent; onActivityResult matches it and sends
     * the service start broadcast only when the result is RESULT_OK.
     */
    public final static int VPN_PREPARE_REQUEST = 701;

    /**
     * Request code shared by the location permission and activity result paths; both handlers
     * forward it to whichever of the welcome or network fragments is currently held.
     */
    public final static int LOCATION_PERMISSION_REQUEST = 705;

    /**
     * Result of checkIntent: None means no navigation, the other values name the section that
     * onCreate or onNewIntent opens, after the account's confirmed flag is checked.
     */
    enum DeepLinkType
    {
        None,
        Share,
        Extend,
        Confirm
    }

    /***********************************************************************************************
     * fields
     **********************************************************************************************/

    @Inject AnalyticsLogger analyticsLogger;

    /**
     * Supplies the active, email and device accounts and per-account storage, whose confirmed flag
     * decides between the requested screen and the confirm page.
     */
    @Inject AccountManager accountManager;

    /**
     * Persistent flag telling whether log collection was switched on; onSupportButtonClicked reads
     * it to decide whether to attach zipped logs.
     */
    @Inject Logging loggingPreferences;

    /**
     * Names checked against the generated device account on first launch; a match forces email
     * registration instead of the welcome flow.
     */
    @Inject BlockList blockList;

    @Inject Seed4MeLog log;

    /**
     * Kept locked closed before main is shown and while back-stack entries exist; see unlockDrawer
     * and the back stack listener in onCreate.
     */
    private DrawerLayout drawer;

    /**
     * Holds the one push or service alert; hideAlert dismisses a showing one before a new alert
     * replaces it.
     */
    private AlertDialog alert;

    /**
     * account, shared and network are set and cleared by the fragments' own started and finished
     * callbacks, so each is null when that fragment is not alive and every use is null-checked.
     */
    private AccountFragment account;
    /**
     * main and welcome are assigned only when this activity creates them and are never cleared, so
     * main keeps pointing at the last created instance.
     */
    private MainFragment main;
    private ShareFragment shared;
    private NetworkFragment network;
    private WelcomeFragment welcome;
    MainActivityViewModel viewModel;

    /**
     * Set through onBlockBack to make the back key ignore back-stack pops; the drawer still closes
     * on back, and the toolbar home and up actions still pop because they do not read this flag.
     */
    private boolean backBlocked = false;

    /***********************************************************************************************
     * activity
     **********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialize view model
        viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        // Registering the view model as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(viewModel);

        // Load layout
        setContentView(R.layout.activity_main);

        // Set task color
        setTaskColor();

        // Create drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The listener has to be attached before the drawer can open, because onDrawerOpened is
        // where the support item's long-press handler is set.
        drawer.addDrawerListener(this);
        // Starts locked closed; it is unlocked once main is shown or when the back stack empties.
        unlockDrawer(false);

        // Create drawer menu
        NavigationView navDrawer = (NavigationView) findViewById(R.id.nav_drawer);
        navDrawer.setNavigationItemSelectedListener(this);

        // Set version
        TextView appTitle = findViewById(R.id.app_version);
        appTitle.setText("2.2.13");

        // Attach back stack listener
        getSupportFragmentManager().addOnBackStackChangedListener(
                () -> unlockDrawer(getSupportFragmentManager().getBackStackEntryCount() == 0));

        // Switch to main fragment
        Account active = accountManager.loadActiveAccount();
        // Parsed before any fragment is added, so push, service and network extras show their
        // dialogs or start the VPN even on a cold start; the returned type is applied only at the
        // end, once main exists.
        DeepLinkType type = checkIntent(getIntent(), true);

        // No active account: either the blocked device name forces email registration or the
        // welcome screen takes over, and in both cases the drawer stays locked.
        if (active == null)
        {
            // Generate the device account
            GeneratedAccount generatedAccount = accountManager.generateDeviceAccount();

            // Check if generated device account name exists in block list
            String deviceAccountName = generatedAccount.getAccount().getName();
            // Example: when the generated device name is in the block list, the user lands on the
            // register page in wizard mode with no back-stack entry, because current is null.
            if (blockList.contains(deviceAccountName))
            {
                // Forced user to register new email address
                switchFragment(AccountFragment.newInstance(
                        AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD), null, false);
            }
            else
            {
                // Switch to welcome screen to generate device account
                welcome = new WelcomeFragment();
                // A null current makes switchFragment replace the content without animation and
                // without a back-stack entry.
                switchFragment(welcome, null, false);
            }
        }
        else
        {
            // Show main fragment
            main = new MainFragment();
            switchFragment(main, null, false);
            // Unlocked directly, because the back stack listener only fires on back-stack changes
            // and none has happened yet.
            unlockDrawer(true);
        }

        // Setup market to use
        RegistrationHelper.Error validAppStore = new RegistrationHelper().checkAmazonServices();
        // An error value of No from checkAmazonServices selects AmazonMarket for rating prompts;
        // any other result falls back to GoogleMarket.
        if (validAppStore == RegistrationHelper.Error.No)
        {
            AppRater.setMarket(new AmazonMarket());
        }
        else
        {
            AppRater.setMarket(new GoogleMarket());
        }

        // Start rater
        AppRater.app_launched(MainActivity.this,
                5,
                Integer.MAX_VALUE,
                2,
                Integer.MAX_VALUE);

        // Process type and open invite fragment
        if (main != null && active != null)
        {
            // Deep links act only when main was created in this call and an account exists; each
            // target still opens the confirm page first if storage reports the account as
            // unconfirmed.
            AccountStorage storage = accountManager.getAccountStorage(active);
            switch(type)
            {
                case Share:
                    onShareButtonClicked(main, storage.loadConfirmed());
                    break;

                case Extend:
                    onPaymentButtonClicked(main, storage.loadConfirmed());
                    break;

                case Confirm:
                    onProfileButtonClicked(main, storage.loadConfirmed());
                    break;

                case None:
                    break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        S4Application app = (S4Application) getApplication();
        // The application holds whichever activity is in the foreground; onPause clears it, so the
        // reference is null while this screen is not resumed.
        app.setActiveActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        S4Application app = (S4Application) getApplication();
        // Cleared on every pause so the application never keeps pointing at a paused screen.
        app.setActiveActivity(null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Banners are dismissed when the activity is destroyed, so none stays up after it.
        Banner.dismissAll();
    }

    /**
     * Up navigation pops one back-stack entry through onClose before the framework's own handling,
     * without checking backBlocked.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        // Override
        onClose(null);

        // SDK implementation
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onNavigateUp()
    {
        // Override
        onClose(null);

        // SDK implementation
        return super.onNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar home button pops the back stack directly, skipping the account snapshot that
        // switchBack takes first.
        if (id == android.R.id.home)
        {
            // Go back using back stack
            getSupportFragmentManager().popBackStack();
            return true;
        }

        // SDK implementation
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // With no storage for an active account, intents arriving at the running activity are
        // ignored entirely, including the dialogs that checkIntent would show.
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage != null)
        {
            DeepLinkType type = checkIntent(intent, false);
            // Navigation needs main as the animation source; while the welcome or wizard screens
            // are up, only checkIntent's side effects take place.
            if (main != null)
            {
                switch (type) {
                    // Each branch clears the back stack first, so the new section is pushed
                    // straight over main and a single back press returns to it.
                    case Share:
                        // Clear back stack
                        clearBackStack();

                        // Switch to share section
                        onShareButtonClicked(main, storage.loadConfirmed());
                        break;

                    case Extend:
                        // Clear back stack
                        clearBackStack();

                        // Switch to extend section
                        onPaymentButtonClicked(main, storage.loadConfirmed());
                        break;

                    case Confirm:
                        // Clear back stack
                        clearBackStack();

                        // Switch to profile section
                        onProfileButtonClicked(main, storage.loadConfirmed());
                        break;
                }
            }
        }
    }

    /***********************************************************************************************
     * OnNavigationItemSelectedListener implementation
     **********************************************************************************************/

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // Extend and share open the confirm page only for an unconfirmed email account; any other
        // account type, or no account, passes confirmed as true.
        switch (item.getItemId())
        {
            case R.id.nav_extend:
            {
                Account active = accountManager.loadActiveAccount();
                if (active != null && active.getType() == AccountType.Email)
                {
                    AccountStorage storage = accountManager.getAccountStorage(active);
                    onPaymentButtonClicked(main, storage.loadConfirmed());
                }
                else
                {
                    // A device account, or no account, skips the confirmation check and goes
                    // straight to payment.
                    onPaymentButtonClicked(main, true);
                }

                // Done
                break;
            }

            case R.id.nav_share:
            {
                Account active = accountManager.loadActiveAccount();
                if (active != null && active.getType() == AccountType.Email)
                {
                    AccountStorage storage = accountManager.getAccountStorage(active);
                    onShareButtonClicked(main, storage.loadConfirmed());
                }
                else
                {
                    onShareButtonClicked(main, true);
                }

                // Done
                break;
            }

            case R.id.nav_networks:
            {
                // Always pushes a fresh network list over main.
                onNetworkButtonClicked(main);
                break;
            }

            case R.id.nav_setup:
            {
                Account active = accountManager.loadActiveAccount();
                // Setup opens registration for a device account, the profile or confirm page for
                // an email account, and the profile page when no account is loaded.
                if (active != null && active.getType() == AccountType.Device)
                {
                    onSetupButtonClicked(main);
                }
                else if (active != null && active.getType() == AccountType.Email)
                {
                    AccountStorage storage = accountManager.getAccountStorage(active);
                    onProfileButtonClicked(main, storage.loadConfirmed());
                }
                else
                {
                    onProfileButtonClicked(main, true);
                }
                break;
            }

            case R.id.nav_support:
            {
                // Support builds a mail intent instead of changing the fragment.
                onSupportButtonClicked();
                break;
            }
        }

        // The drawer is closed after every item, including ids not matched above.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /***********************************************************************************************
     * WelcomeFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onRegistered(Fragment welcome)
    {
        // After welcome registration, server selection runs in wizard mode; history is false, so
        // no back entry leads back to welcome.
        Fragment server = ServerFragment.newInstance(ServerFragment.Mode.WIZARD);
        switchFragment(server, welcome, false);
    }

    @Override
    public void onEmailRegistration(Fragment welcome)
    {
        Fragment account = AccountFragment.newInstance(
                AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD);
        // Email registration replaces welcome in wizard mode, also without history.
        switchFragment(account, welcome, false);
    }

    /***********************************************************************************************
     * ServerFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onServerSelected(Fragment server)
    {
        // Check the active fragment from back stack
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            // When server selection was pushed in normal mode, choosing a server just pops back to
            // the screen beneath it.
            switchBack();
            return;
        }

        // Reset account fragment
        if (account != null)
        {
            // In the wizard flow, snapshot() is called on the live account fragment before main
            // replaces the flow.
            account.snapshot();
        }

        // Switch back to main fragment
        main = new MainFragment();
        // The new main becomes the target for later navigation and snapshots; no back entry is
        // pushed, so back from main leaves the activity.
        switchFragment(main, server, false);
    }

    @Override
    public void onClose(Fragment server)
    {
        // Check the active fragment from back stack
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            // With an empty back stack nothing happens, so a wizard-mode screen is not closed
            // through this call.
            switchBack();
        }
    }

    @Override
    public void onBlockBack(Fragment server)
    {
        //Set block back stack value to true
        backBlocked = true;
    }

    @Override
    public void onUnblockBack(Fragment server)
    {
        //Set block back stack value to false
        backBlocked = false;
    }

    /***********************************************************************************************
     * AccountFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onAccountStarted(AccountFragment account)
    {
        // Kept so switchBack and onServerSelected can call snapshot() on the account fragment
        // before it is replaced.
        this.account = account;
    }

    @Override
    public void onAccountFinished(AccountFragment account)
    {
        // Cleared when the fragment finishes, so later pops skip the snapshot call.
        this.account = null;
    }

    @Override
    public void onLogout(Fragment profile)
    {
        // Clear back stack
        clearBackStack();

        // Switch to registration page of account fragment without "back" button
        Fragment register = AccountFragment
                .newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.WIZARD);
        // History is cleared and the content replaced without a back entry, so back from this
        // register page exits the activity.
        switchFragment(register, null, false);
    }

    /***********************************************************************************************
     * MainFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onMainFragmentOpened(Fragment main)
    {
        // Unlock drawer
        unlockDrawer(true);
    }

    @Override
    public void onServerButtonClicked(Fragment main, boolean confirmed)
    {
        // An unconfirmed account gets the confirm page instead of server selection; both are
        // pushed on the back stack, so back returns to main.
        if (confirmed)
        {
            Fragment selector = ServerFragment.newInstance(ServerFragment.Mode.NORMAL);
            switchFragment(selector, main, true);
        }
        else
        {
            Fragment account = AccountFragment
                    .newInstance(AccountFragment.Page.CONFIRM, AccountFragment.Mode.NORMAL);
            switchFragment(account, main, true);
        }
    }

    @Override
    public void onSetupButtonClicked(Fragment main)
    {
        Fragment account = AccountFragment
                .newInstance(AccountFragment.Page.REGISTER, AccountFragment.Mode.NORMAL);
        // Registration in normal mode is pushed with history, unlike the wizard entry points.
        switchFragment(account, main, true);
    }

    @Override
    public void onProfileButtonClicked(Fragment main, boolean confirmed)
    {
        // Same confirmed-or-confirm rule as the server, share and payment buttons.
        if (confirmed)
        {
            Fragment account = AccountFragment
                    .newInstance(AccountFragment.Page.PROFILE, AccountFragment.Mode.NORMAL);
            switchFragment(account, main, true);
        }
        else
        {
            Fragment account = AccountFragment
                    .newInstance(AccountFragment.Page.CONFIRM, AccountFragment.Mode.NORMAL);
            switchFragment(account, main, true);
        }
    }

    /***********************************************************************************************
     * NetworkFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onNetworkStarted(NetworkFragment network)
    {
        // Kept so location permission answers can reach the network list.
        this.network = network;
    }

    @Override
    public void onNetworkFinished(NetworkFragment network)
    {
        this.network = null;
    }

    @Override
    public void onNetworkAdd(String network)
    {
        // A null network name is ignored before any service connection is opened.
        if (network == null)
        {
            return;
        }

        // Trust network
        ServiceConnection connection = new ServiceConnection(this,
                (connection1, opened) ->
                {
                    // On a successful open the network is trusted and the network list pushed
                    // again; the connection is closed whenever it opened, even if no service was
                    // returned.
                    if (opened && connection1 != null)
                    {
                        Service service = connection1.getService();
                        if (service != null)
                        {
                            service.trustNetwork(network);
                            // Pushes a new network fragment on the back stack rather than
                            // refreshing the current one.
                            onNetworkButtonClicked(main);
                        }
                        connection1.close();
                    }
                });
        connection.open();
    }

    @Override
    public void onNetworkButtonClicked(Fragment main)
    {
        Fragment register = NetworkFragment.newInstance();
        // Pushed with history, so back returns to the screen it was opened from.
        switchFragment(register, main, true);
    }

    /***********************************************************************************************
     * ShareFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onShareStarted(ShareFragment share)
    {
        // Kept so social posting results from onActivityResult can be forwarded to the live share
        // fragment.
        this.shared = share;
    }

    @Override
    public void onShareFinished(ShareFragment share)
    {
        this.shared = null;
    }

    @Override
    public void onShareButtonClicked(Fragment main, boolean confirmed)
    {
        // Sharing needs a confirmed account; otherwise the confirm page is pushed in its place.
        if (confirmed)
        {
            Fragment invite = ShareFragment.newInstance();
            switchFragment(invite, main, true);
        }
        else
        {
            Fragment account = AccountFragment
                    .newInstance(AccountFragment.Page.CONFIRM, AccountFragment.Mode.NORMAL);
            switchFragment(account, main, true);
        }
    }

    /***********************************************************************************************
     * PaymentFragment.OnFragmentInteractionListener implementation
     **********************************************************************************************/

    @Override
    public void onPaymentButtonClicked(Fragment main, boolean confirmed)
    {
        // Same rule as sharing: payment opens only for a confirmed account.
        if (confirmed)
        {
            Fragment invite = new PaymentFragment();
            switchFragment(invite, main, true);
        }
        else
        {
            Fragment account = AccountFragment.newInstance(AccountFragment.Page.CONFIRM,
                    AccountFragment.Mode.NORMAL);
            switchFragment(account, main, true);
        }
    }

    /***********************************************************************************************
     * support
     **********************************************************************************************/

    @Override
    public void onSupportButtonClicked()
    {
        // With log collection on, an ACTION_SEND mail carries the zipped logs; otherwise an
        // ACTION_SENDTO mailto compose is built. Both get the same recipient, subject and
        // diagnostic body.
        Intent intent;

        // Check logging parameter
        if (loggingPreferences.load())
        {
            //  Build the intent for porting logs to email
            intent = new Intent(Intent.ACTION_SEND);

            // Reset logging flag
            loggingPreferences.save(false);

            // Reset file logging for log zipping
            log.stopLoggingToDisk(false);

            // Attach log
            String logPath = log.zipDiskLogs();
            // If zipping yields no path, the mail goes without attachment and without the rfc822
            // type, yet the logs are still cleared and collection stays off.
            if (logPath != null)
            {
                setAttachmentURI(intent, logPath);
                intent.setType("message/rfc822");
            }
            log.clearDiskLogs();
        }
        else
        {
            //  Build the intent for composing new email
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/html");
            // An empty mailto data URI restricts ACTION_SENDTO to apps that handle mail.
            intent.setData(Uri.parse("mailto:"));
        }

        // Add supporter email
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});

        // Add subject
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));

        // Add body
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getEmail()));

        //  Send intent to email client
        try
        {
            // When no app can take the intent, a failure banner is shown instead of letting the
            // exception escape.
            startActivity(intent);
        }
        catch(ActivityNotFoundException ex)
        {
            Banner.show(
                    this,
                    Banner.Type.Failure,
                    getString(R.string.main_error_support_email_title),
                    getString(R.string.main_error_support_email_description));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Check the drawer first, if drawer is open and user tap back press drawer is closed
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            // An open drawer takes the back press first and nothing else happens.
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        else if (getSupportFragmentManager()
                .getBackStackEntryCount() > 0)
        {
            // While blocked, back with history is swallowed completely: no pop happens and the
            // activity stays.
            if (!backBlocked)
            {
                switchBack();
            }
            return;
        }

        //Close activity
        super.onBackPressed();
    }

    /***********************************************************************************************
     * Activities callback
     **********************************************************************************************/

    @Override
    protected void onActivityResult(int request, int result, Intent data)
    {
        super.onActivityResult(request, result, data);

        // Request codes are tested in order: granted VPN consent starts the service, social
        // posting results go to the share fragment if alive, and the location request reaches only
        // the welcome fragment.
        if (request == VPN_PREPARE_REQUEST)
        {
            if (result == Activity.RESULT_OK)
            {
                Intent intent = new Intent();
                intent.setAction("me.seed4.service.notification.service.action.start");
                // Same start broadcast that checkIntent sends when VpnService.prepare reports that
                // no consent is needed.
                sendBroadcast(intent);
            }
        }
        else if (request == ShareFragment.FACEBOOK_REQUEST)
        {
            // Facebook post
            if (shared != null)
            {
                shared.onFacebookPost(request, result, data);
            }
        }
        else if (request == ShareFragment.TWITTER_REQUEST)
        {
            // Twitter post
            if (shared != null)
            {
                shared.onTwitterPost(request, result, data);
            }
        }
        else if (request == 140)
        {
            // Twitter follow
            if (shared != null)
            {
                shared.onTwitterFollow(request, result, data);
            }
        }
        else if (request == LOCATION_PERMISSION_REQUEST)
        {
            if (welcome != null)
            {
                // Forwarded by hand, so the welcome fragment gets the result even though this
                // activity issued the request.
                welcome.onActivityResult(request, result, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int request, @NonNull String[] permissions, @NonNull int[] result)
    {
        super.onRequestPermissionsResult(request, permissions, result);
        // Permission answers go to both the welcome and the network fragments when present, unlike
        // activity results, which reach only welcome.
        if (request == LOCATION_PERMISSION_REQUEST)
        {
            if (welcome != null)
            {
                welcome.onRequestPermissionsResult(request, permissions, result);
            }
            if (network != null)
            {
                network.onRequestPermissionsResult(request, permissions, result);
            }
        }
    }

    /***********************************************************************************************
     * functions
     **********************************************************************************************/

    private void switchFragment(@NonNull Fragment next,
                                @Nullable Fragment current,
                                boolean history)
    {
        // Without a current fragment the content is replaced with no animation and is never added
        // to the back stack, whatever history says.
        if (current == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.contentFragment, next);
            transaction.commit();
        }
        else
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The extended transaction animates from current to next in the same container; the
            // transition is mirrored for right-to-left layouts.
            FragmentTransactionExtended extended = new FragmentTransactionExtended(
                    this, transaction, current, next, R.id.contentFragment);
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            {
                // Slide in from the left
                extended.addTransition(23);
            }
            else
            {
                // Slide in from the right
                extended.addTransition(7);
            }
            // Main's look is frozen before a fragment is pushed over it, when main shows (snapshot
            // skips it otherwise). A pop can then bring main back in its saved state.
            if (history)
            {
                // Only pushed transactions can be undone by switchBack, onClose, the home button
                // or the back key.
                transaction.addToBackStack(null);

                if (main != null)
                {
                    main.snapshot();
                }
            }

            // commit schedules the transaction rather than running it at once, so the back stack
            // listener sees the new count later.
            transaction.commit();
        }
    }

    private void switchBack()
    {
        // Reset account fragment
        if (account != null)
        {
            // The live account fragment, if any, gets snapshot() before the pop.
            account.snapshot();
        }

        // Switch to previous fragment
        getSupportFragmentManager().popBackStack();
    }

    private void clearBackStack()
    {
        // popBackStackImmediate runs each pop synchronously, so the count drops on every pass; a
        // plain popBackStack is only queued and would not lower the count inside this loop.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void unlockDrawer(boolean unlock)
    {
        if (unlock)
        {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else
        {
            // Locked closed also disables the edge swipe, so the drawer cannot open during the
            // wizard or while pushed screens are shown.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void setTaskColor()
    {
        // Set the color of task description in recent apps list
        String name = getResources().getString(R.string.app_name);
        // The recents entry uses the app name and logo from resources with a fixed color.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
        ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(name, icon, 0xFF558A14);
        setTaskDescription(description);
    }

    private String getEmail()
    {
        // email_body is a format string filled positionally with seven values in this order: email
        // name, device name, model, Android release, package version, serial and Android ID.
        String body = getString(R.string.email_body);
        Account emailAccount = accountManager.loadEmailAccount();
        Account deviceAccount = accountManager.loadDeviceAccount();
        // A missing account shows the fixed text "Not registered" in the mail body.
        String email = emailAccount == null ? "Not registered" : emailAccount.getName();
        String device = deviceAccount == null ? "Not registered" : deviceAccount.getName();
        String model = getDeviceName();
        String android = "Android " + Build.VERSION.RELEASE;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String version;
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            // A NameNotFoundException for the app's own package falls back to a placeholder
            // version string.
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            version = "Unknown Version";
        }

        return String.format(body, email, device, model, android, version, Build.SERIAL, androidId);
    }

    private String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith test is case-sensitive. Example: manufacturer "abc" with model "abc 1"
        // gives "Abc 1"; with model "Z2" it gives "Abc Z2".
        if (model.startsWith(manufacturer))
        {
            return capitalize(model);
        }
        else
        {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String string)
    {
        // Null or empty input returns an empty string; only the first character changes, e.g.
        // "abc" becomes "Abc", and an input that already starts uppercase comes back unchanged.
        if (string == null || string.length() == 0)
        {
            return "";
        }
        char first = string.charAt(0);
        if (Character.isUpperCase(first))
        {
            return string;
        }
        else
        {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    private DeepLinkType checkIntent(@NonNull Intent intent, boolean create)
    {
        // Intents replayed from the recents list return None with no side effects, so reopening
        // from history neither repeats a deep link nor shows a push alert again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            return DeepLinkType.None;
        }

        // Check the deep link
        Uri data = intent.getData();
        if (data != null)
        {
            String uri = data.toString();
            // Only these exact URI strings match; any other form, such as one with a query or a
            // trailing slash, falls through to the extras checks.
            switch (uri)
            {
                case "seed4me://page/share":
                    return DeepLinkType.Share;

                case "seed4me://profile/extend":
                    return DeepLinkType.Extend;

                case "seed4me://profile/confirm":
                    return DeepLinkType.Confirm;
            }
        }

        // Extras are checked only when no deep link matched, and this path always returns None;
        // the source extra selects which action table applies.
        String source = intent.getStringExtra("source");
        if (source != null && source.equals("push"))
        {
            // Each push action clears history, dismisses any showing alert, shows a new one with
            // the pushed message and logs an analytics event.
            String type = intent.getStringExtra("action");
            if (type.equals("extend"))
            {
                clearBackStack();
                hideAlert();
                alert = createExtendAlert(intent.getStringExtra("message"));
                alert.show();

                // Log
                analyticsLogger.logAction("notification", "notify", "expire");
            }
            if (type.equals("share"))
            {
                clearBackStack();
                hideAlert();
                alert = createPromoAlert(intent.getStringExtra("message"));
                alert.show();

                // Log
                analyticsLogger.logAction("notification", "notify", "promo");
            }
            if (type.equals("update"))
            {
                clearBackStack();
                hideAlert();
                alert = createUpdateAlert(intent.getStringExtra("message"));
                alert.show();

                // Log
                analyticsLogger.logAction("notification", "notify", "update");
            }
            if (type.equals("show"))
            {
                clearBackStack();
                hideAlert();
                alert = createNotifyAlert(intent.getStringExtra("message"));
                alert.show();

                // Log
                analyticsLogger.logAction("notification", "message", "show");
            }
        }

        if (source != null && source.equals("service"))
        {
            String type = intent.getStringExtra("action");
            if (type.equals("start"))
            {
                // VpnService.prepare returns an intent while user consent is still needed; the
                // start broadcast then waits for onActivityResult, otherwise it is sent at once.
                Intent prepare = VpnService.prepare(getApplicationContext());
                if (prepare != null)
                {
                    startActivityForResult(prepare, VPN_PREPARE_REQUEST);
                }
                else
                {
                    Intent start = new Intent();
                    start.setAction("me.seed4.service.notification.service.action.start");
                    sendBroadcast(start);
                }
            }
            if (type.equals("expire"))
            {
                clearBackStack();
                hideAlert();
                // The expiry alert uses fixed resource text rather than a message extra.
                alert = createExpiredAlert();
                alert.show();
            }
        }

        if ((source != null) && (source.equals("network")))
        {
            String action = intent.getStringExtra("action");
            // The trust dialog opens only when the intent carries a message extra naming the
            // network.
            if (action.equals("open") && intent.hasExtra("message"))
            {
                clearBackStack();
                showTrustDialog(this, intent.getStringExtra("message"));
            }
        }

        return DeepLinkType.None;
    }

    private AlertDialog createExtendAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_extend_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_extend_button_extend, (dialog, id) ->
        {
            // The button animates from whichever fragment currently fills the container and pushes
            // the payment screen on top of it.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
            Fragment extend = new PaymentFragment();
            switchFragment(extend, current, true);
        });
        builder.setNegativeButton(R.string.alert_extend_button_close, (dialog, id) ->
        {
            // User canceled the dialogue
        });
        return builder.create();
    }

    private AlertDialog createPromoAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_promo_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_promo_button_want, (dialog, id) ->
        {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
            // Pushes a share screen over the current fragment, with no confirmation check on this
            // path.
            Fragment share = new ShareFragment();
            switchFragment(share, current, true);
        });
        builder.setNegativeButton(R.string.alert_promo_button_close, (dialog, id) ->
        {
            // User canceled the dialogue
        });
        return builder.create();
    }

    private AlertDialog createUpdateAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_update_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_update_button_update, (dialog, id) ->
        {
            // Opens the store listing for the fixed package name given here.
            openPage(this, "me.seed4.app.android");
        });
        builder.setNegativeButton(R.string.alert_update_button_close, (dialog, id) ->
        {
            // User canceled the dialogue
        });

        return builder.create();
    }

    private AlertDialog createNotifyAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_notify_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_notify_button_ok, (dialog, id) ->
        {
            // Nothing to do
        });
        return builder.create();
    }

    private AlertDialog createExpiredAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.main_alert_expired_title);
        builder.setMessage(R.string.main_alert_expired_description);
        builder.setPositiveButton(R.string.main_alert_expired_button_extend, (dialog, id) ->
        {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
            Account active = accountManager.loadActiveAccount();
            // With no active account the button does nothing.
            if (active == null)
            {
                return;
            }

            // If account type is email and account not confirmed user switched to confirmation
            if (active.getType() == AccountType.Email
                    && !accountManager.getAccountStorage(active).loadConfirmed())
            {
                // An unconfirmed email account goes to the confirm page; device accounts and
                // confirmed email accounts go to payment.
                Fragment account = AccountFragment
                        .newInstance(AccountFragment.Page.CONFIRM, AccountFragment.Mode.NORMAL);
                switchFragment(account, current, true);
            }
            else
            {
                Fragment invite = new PaymentFragment();
                switchFragment(invite, current, true);
            }
        });
        builder.setNegativeButton(R.string.main_alert_expired_button_close, (dialog, id) ->
        {
        });
        return builder.create();
    }

    private void hideAlert()
    {
        // Only a showing alert is dismissed and cleared; a reference to one the user already
        // closed stays until the next assignment.
        if (alert != null && alert.isShowing())
        {
            alert.dismiss();
            alert = null;
        }
    }

    private void openPage(Activity activity, String packageName)
    {
        //Check if Play Store app not installed
        try
        {
            // The market scheme needs a store app; if none handles it, ActivityNotFoundException
            // leads to the web listing instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        }
        catch(ActivityNotFoundException ex)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void showTrustDialog(FragmentActivity activity, String network)
    {
        if (network == null)
        {
            return;
        }

        FragmentTransaction transaction = activity
                .getSupportFragmentManager()
                .beginTransaction();

        // An earlier dialog tagged "dialog" is removed in the same transaction that adds the new
        // one, and the back entry lets back dismiss it.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        NetworkAddFragment dialog = NetworkAddFragment.newInstance(this, network);
        dialog.show(transaction, "dialog");
    }

    /***********************************************************************************************
     * functions log collector
     **********************************************************************************************/

    // Getter of the left drawer
    public DrawerLayout getDrawer()
    {
        return drawer;
    }

    // Callback does nothing
    @Override
    public void onDrawerSlide(@NonNull View view, float slideOffset)
    {
    }

    @Override
    public void onDrawerOpened(@NonNull View view)
    {
        // The long-press handler is set again on every open; returning false leaves the long press
        // unconsumed, so the item's normal click can still follow.
        findViewById(R.id.nav_support).setOnLongClickListener(v ->
        {
            onCollectLogClicked(v);
            return false;
        });
    }

    @Override
    public void onDrawerClosed(@NonNull View view)
    {
    }

    @Override
    public void onDrawerStateChanged(int state)
    {
    }

    // OnClick handler
    private void onCollectLogClicked(View v)
    {
        // The stored flag decides which dialog appears, so the same long press toggles collection
        // on and off.
        if (!loggingPreferences.load())
        {
            createStartCollectLogsAlert().show();
        }
        else
        {
            createStopCollectLogsAlert().show();
        }
    }

    private AlertDialog createStartCollectLogsAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.main_alert_logging_title);
        builder.setMessage(R.string.main_alert_start_logging_description);
        // Confirming start saves the flag and then starts disk logging.
        builder.setPositiveButton(R.string.main_alert_logging_button_start,
                (dialog, id) -> startCollectingLogs());
        builder.setNegativeButton(R.string.main_alert_logging_button_close,
                (dialog, id) -> {});
        return builder.create();
    }

    private AlertDialog createStopCollectLogsAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.main_alert_logging_title);
        builder.setMessage(R.string.main_alert_stop_logging_description);
        builder.setPositiveButton(R.string.main_alert_logging_button_stop,
                (dialog, id) -> stopCollectingLogs());
        builder.setNegativeButton(R.string.main_alert_logging_button_close,
                (dialog, id) -> {});
        return builder.create();
    }

    // Start logging function
    private void startCollectingLogs()
    {
        // Set flag and save
        // The flag is saved before disk logging starts, so the next support mail knows to attach
        // logs.
        loggingPreferences.save(true);

        // Call logger
        log.startLoggingToDisk();
    }

    // Stop logging function
    private void stopCollectingLogs()
    {
        // Stopping does nothing when collection was never started; otherwise the flag is cleared,
        // disk logging stops and the collected files are deleted without being mailed.
        if (loggingPreferences.load())
        {
            // Set flag to false
            loggingPreferences.save(false);
            log.stopLoggingToDisk(false);
            log.clearDiskLogs();
        }
    }

    // Helper to support different versions
    private void setAttachmentURI(Intent intent, String path)
    {
        // From Android N on, file URIs cannot be passed to other apps, so the log zip is shared
        // through a FileProvider content URI with a read grant; older versions get a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this,
                            "me.seed4.file.provider",
                            new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        }
    }
}
