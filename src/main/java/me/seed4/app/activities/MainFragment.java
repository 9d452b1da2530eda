/*
 * Drives the main screen of a VPN client. It shows the chosen server, the remote IP and a
 * connection timer, plus a looping row of five pages whose side button changes action with the
 * page. onActivityCreated wires the views and pager and starts the notification service. onResume
 * loads the stored accounts, opens a ServiceConnection, asks the server for account status and
 * retries any pending payment; onPause undoes the connection. Once the connection reports open,
 * the fragment listens to the service and posts its callbacks to the UI thread. There
 * updateConnectionState rebinds the connect button. The stored Account is shared state: update()
 * writes server status into it, and updateViewColor repaints the theme from it.
 */
package me.seed4.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.debug.CrashHandler;
import me.seed4.app.dns.Checker;
import me.seed4.app.dns.CheckerHandler;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.inapp.PaymentStore;
import me.seed4.app.inapp.PurchaseListener;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.ssh.Server;
import me.seed4.app.ssh.ServerStartHandler;
import me.seed4.app.ssh.ServerStopHandler;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;
import me.seed4.app.storage.Logging;
import me.seed4.app.storage.ProxyList;
import me.seed4.app.storage.ShadowMode;
import me.seed4.app.viewpager.InfinitePagerAdapter;
import me.seed4.app.viewpager.InfiniteViewPager;
import me.seed4.app.viewpagerindicator.DPPXConverter;
import me.seed4.app.viewpagerindicator.SimpleViewPagerIndicator;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;
import me.seed4.service.vpn.OpenVPNProfileTemplate;
import me.seed4.service.vpn.OpenVPNState;

/**
 * The fragment is the VPN service's state listener, the ServiceConnection's open/close listener
 * and, through the indicator, the pager's page listener, so all three callback sets below arrive
 * here.
 */
public class MainFragment extends Fragment implements OpenVPNState.StateListener, ServiceConnection.IServiceConnectionListener, ViewPager.OnPageChangeListener {
    /**
     * Request code for the storage permission asked for before disk logging starts. The result is
     * delivered to the host activity; finalizePermissionRequest is the public entry that continues
     * the flow once the answer is known.
     */
    public static final int WRITE_LOG_EXTERNAL_STORAGE = 1;


    /**
     * Host activity, cast in onAttach and cleared in onDetach; every click handler checks it for
     * null so clicks after detach do nothing.
     */
    private OnFragmentInteractionListener listener;
    private Button connectButton;
    private Button extendButton;
    private TextView serverTextView;
    private TextView ipTextView;
    private TextView connectionTimeTextView;
    private InfiniteViewPager pager;
    /**
     * Holds the five real pages; the pager itself gets an infinite wrapper around it, so pager
     * positions must be mapped back with getRealPosition before indexing these pages.
     */
    private PagerAdapter adapter;
    private ProgressBar progressBar;
    /**
     * A new connection is made on every onResume and closed on every onPause, so callbacks from an
     * older one are ignored by comparing against this field.
     */
    private ServiceConnection connection;
    /**
     * Short name of the server saved for the active account, or "" when there is no account or
     * none is chosen; an empty value keeps the connect button disabled whatever the service state.
     */
    private String serverName;
    /**
     * Set when the user starts a connect or disconnect so the next matching state change logs
     * exactly one analytics outcome; each outcome branch clears it again.
     */
    private boolean initiated;
    private LinearLayout topView;


    /**
     * No extra setup; all view wiring waits for onActivityCreated, when both the view and the
     * activity exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Wires every control and builds the pager once the view hierarchy and activity exist; it
     * stops silently if either is missing, leaving the fields null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured so the anonymous click listeners can pass this fragment to the host callbacks.
        final Fragment fragment = this;
        final View view = getView();
        if (view == null) return;

        final Activity activity = getActivity();
        if (activity == null) return;

        // locate controls and adjust extend button according to the locale
        this.extendButton = (Button) view.findViewById(R.id.extendButton);
        Resources resources = activity.getResources();
        // For these four locale codes, read from a string resource, the extend button switches to
        // the smaller font dimension; other locales keep the size from the layout.
        if (resources.getString(R.string.locale).equals("ru") ||
                resources.getString(R.string.locale).equals("pt") ||
                resources.getString(R.string.locale).equals("es") ||
                resources.getString(R.string.locale).equals("ar")
                ) {
            extendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.s4_main_left_button_font_size_small));
        }
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExtendClicked(fragment);
            }
        });
        // The whole server row is clickable, not only its label.
        LinearLayout serverButton = (LinearLayout) view.findViewById(R.id.serverButton);
        serverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onServerClicked(fragment);
            }
        });
        serverTextView = (TextView) view.findViewById(R.id.currentServer);
        ipTextView = (TextView) view.findViewById(R.id.currentIp);
        connectButton = (Button) view.findViewById(R.id.connectButton);
        connectionTimeTextView = (TextView) view.findViewById(R.id.currentTimer);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        topView = (LinearLayout) view.findViewById(R.id.topView);

        // create pager adapter for fragments
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The list order fixes the real positions 0 to 4 that onPageSelected switches on: 0
        // composite, 1 setup, 2 networks, 3 share, 4 support. Reordering here requires matching
        // changes there.
        fragments.add(CompositeFragment.newInstance(this));
        fragments.add(IconFragment.newInstance(IconFragment.Type.SETUP));
        fragments.add(IconFragment.newInstance(IconFragment.Type.NETWORKS));
        fragments.add(IconFragment.newInstance(IconFragment.Type.SHARE));
        fragments.add(IconFragment.newInstance(IconFragment.Type.SUPPORT));
        this.adapter = new PagerAdapter(this.getChildFragmentManager(), fragments);

        // wrap this adapter to make "infinite" one
        InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(this.adapter);

        // Layout direction decides which way the infinite pager grows, so swiping feels natural in
        // right-to-left locales.
        Configuration config = getResources().getConfiguration();

        // In RTL configurations the wrapper runs leftward; otherwise it keeps its default
        // direction.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            infiniteAdapter.setDirection(InfinitePagerAdapter.Direction.Left);
        }

        // setup pager and indicator
        this.pager = (InfiniteViewPager) view.findViewById(R.id.pager);
        // The pager only ever sees the wrapper; calls that need a page index go through
        // InfinitePagerAdapter.getRealPosition.
        this.pager.setAdapter(infiniteAdapter);
        // The indicator owns the page-change subscription and forwards events to this fragment,
        // which is why onPageScrolled and onPageSelected live here.
        SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);

        // update dates
        this.updateExpirationDate(activity);

        // Starts the notification service so it exists before onResume binds to it through
        // ServiceConnection.
        activity.startService(new Intent(activity, me.seed4.service.notification.Service.class));
    }

    /**
     * Refreshes everything that may have changed while the screen was hidden: server label,
     * service binding, server-side status, push registration and pending payments.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) return;

        AnalyticsLogger.logScreen("main_page", activity);

        // load accounts
        final Account device = AccountManager.loadDeviceAccount(activity.getApplicationContext());
        final Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());

        // load server name
        if (account != null) {
            // An active account supplies the saved server short name; with no account the name
            // stays empty, which later disables connecting.
            this.serverName = account.loadServer(activity.getApplicationContext());
        } else {
            this.serverName = "";
        }

        // update server label
        if (!this.serverName.isEmpty()) {
            // The label shows the display name looked up from the short name, or a "not selected"
            // text when the name is empty.
            this.serverTextView.setText(ServerInfo.nameByShortName(this.serverName));
        } else {
            this.serverTextView.setText(R.string.main_server_not_selected);
        }

        // open service connection
        connection = new ServiceConnection(activity.getApplicationContext(), this);
        // Opening is asynchronous; the bound service is used only after onOpenStateChanged reports
        // success.
        connection.open();

        // Asks the server for current account status; the reply updates storage and colors through
        // update().
        this.refresh(activity);

        RegistrationHelper push = new RegistrationHelper();

        // Google Play services are tried first and Amazon services only as a fallback; if neither
        // reports no error, no push registration happens.
        if (push.checkPlayServices(getActivity()) == RegistrationHelper.Error.No) {
            push.registerGoogle(getActivity());
        } else if (push.checkAmazonServices() == RegistrationHelper.Error.No) {
            push.registerAmazon(getActivity());
        }

        // try to retry latest payment process
        final PurchaseManager manager = new PurchaseManager(activity);
        // The purchase manager is set up on every resume; only after a successful setup is the
        // last unfinished purchase retried, under the device account name or null when there is
        // none.
        manager.setup(new PurchaseListener() {
            @Override
            public void onSetup(boolean success) {
                if (success) {
                    manager.retry(device != null ? device.getName() : null);
                }
            }

            @Override
            public void onProducts(boolean success, List<ProductInfo> infoList, Object tag) {
            }

            @Override
            public void onPurchase(boolean success, Object tag) {
            }

            @Override
            public void onNotify(boolean success, boolean shouldRefresh, boolean shouldSynchronize, String orderId, String sku, Object tag) {
            }

            @Override
            public void onRetry(boolean success, boolean network, String orderId, String sku) {
                // The success path touches views and fragment state, so it runs only while the
                // fragment is still added; the warning and error banners below only need the
                // activity.
                if (success) {
                    if (MainFragment.this.isAdded()) {
                        Banner.show(activity, Banner.Type.Success, activity.getString(R.string.payment_success_title), activity.getString(R.string.payment_success_description));

                        AnalyticsLogger.logPurchase(orderId, sku, activity);

                        //update timer
                        int period = PaymentStore.loadPeriod(sku, activity);
                        // The purchased period is added unchanged to the stored expiry, so both
                        // must use the same unit; expiries are compared with the current time in
                        // seconds elsewhere. Example: expiry 1000 plus period 500 stores 1500 and
                        // repaints as confirmed.
                        if (account != null) {
                            long expire = account.loadExpires(activity.getApplicationContext());
                            expire += period;

                            account.saveExpires(activity.getApplicationContext(), expire);
                            updateViewColor(expire, true, ShadowMode.load(activity));
                            updateSubviewsState();
                        }

                        // After a purchase a fresh profile template is downloaded and saved; a
                        // failed download is ignored and the old template stays.
                        Client.nasDownload(new ClientNasDownloadHandler() {
                            @Override
                            public void onSuccess(String data) {
                                OpenVPNProfileTemplate profile = new OpenVPNProfileTemplate(data);
                                OpenVPNProfileTemplate.save(activity, profile);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                } else {
                    //on a network problem - warn user about connection
                    if (network) {
                        // A network failure gets a warning banner because it may succeed on a
                        // later retry; any other failure gets the error banner.
                        Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.payment_warning_title), activity.getString(R.string.payment_warning_description));

                    } else {
                        //otherwise warn user about unrecoverable error
                        Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.payment_error_title), activity.getString(R.string.payment_error_description));
                    }
                }
            }

        });
    }

    /**
     * Pairs with onResume: the listener is removed first so the service stops calling into a
     * paused fragment, then the binding is closed.
     */
    @Override
    public void onPause() {
        super.onPause();

        // The service connection opened in onResume is closed here.
        // Its state listener, if a service is bound, is removed first.
        if (connection != null) {
            if (connection.getService() != null) {
                connection.getService().removeStateListener(this);
            }
            connection.close();
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching fails at
     * once with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener makes every later click handler a no-op.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Close events and reports from a connection that is no longer current are ignored, and so is
     * an open connection without a bound service.
     */
    @Override
    public void onOpenStateChanged(ServiceConnection connection, boolean isOpen) {
        if (!isOpen || this.connection == null) return;

        me.seed4.service.notification.Service service = this.connection.getService();
        if (service == null) return;

        // set state listener
        service.addStateListener(this);

        // update UI
        final OpenVPNState.ServiceState state = service.getState();
        // The current state and elapsed time are pulled once here, because the listener added
        // above only reports later changes.
        this.updateConnectionState(state);
        this.updateConnectionTime(service.getConnectionTime());

        // refresh the service and enable its notification when an account is active
        final Activity activity = getActivity();
        if (activity != null) {
            Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
            if (account != null) {
                // The service is refreshed and its notification turned on only when an active
                // account exists; without one the binding just mirrors state.
                service.refresh();
                service.notificationEnable();
            }
        }
    }

    /**
     * Service callbacks may arrive off the UI thread, so the view update is posted to it; when the
     * fragment has no activity the event is dropped.
     */
    @Override
    public void serviceStateChanged(final OpenVPNState.ServiceState state) {
        final Activity activity = this.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectionState(state);
            }
        });
    }

    /**
     * Same UI-thread handoff as serviceStateChanged, for the elapsed connection seconds.
     */
    @Override
    public void serviceConnectionTime(final long seconds) {
        final Activity activity = this.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectionTime(seconds);
            }
        });
    }

    /**
     * Slides the side button out and back during a swipe. The factor -1 + |offset - 0.5| * 2 is 0
     * at offset 0 or 1 and -1 at offset 0.5. The end margin therefore goes from -5dp, to -5dp
     * minus the button width halfway through, and back, pushing the button off the end edge
     * mid-swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extendButton.getLayoutParams();
        params.setMarginEnd((int) -DPPXConverter.convertDpToPixel(5, getActivity()) + (int) (extendButton.getWidth() * (-1.0f + Math.abs(positionOffset - 0.5f) * 2)));
        extendButton.setLayoutParams(params);
    }

    /**
     * Maps the infinite pager index to a real page, 0 to 4, and rebinds the side button's text,
     * click action and long-click action for that page. Each case resets the long-click so only
     * the support page keeps one.
     */
    @Override
    public void onPageSelected(int p) {
        int position = ((InfinitePagerAdapter) pager.getAdapter()).getRealPosition(p);
        switch (position) {
            case 0:
                extendButton.setText(R.string.main_extend_button);
                extendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onExtendClicked(MainFragment.this);
                    }
                });
                extendButton.setOnLongClickListener(null);
                break;
            // Device-type accounts get the setup action; any other account, or no account at all,
            // gets the profile action. Without an activity nothing changes and the button keeps
            // the previous page's binding.
            case 1:
                Activity activity = this.getActivity();
                if (activity != null) {
                    Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
                    if (account != null && account.getType() == Account.Type.Device) {
                        extendButton.setText(R.string.main_setup_button);
                        extendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onSetupClicked(MainFragment.this);
                            }
                        });
                    } else {
                        extendButton.setText(R.string.main_profile_button);
                        extendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onProfileClicked(MainFragment.this);
                            }
                        });
                    }
                    extendButton.setOnLongClickListener(null);
                }
                break;
            case 2:
                extendButton.setText(R.string.main_networks_button);
                extendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNetworkClicked(MainFragment.this);
                    }
                });
                extendButton.setOnLongClickListener(null);
                break;
            case 3:
                extendButton.setText(R.string.main_share_button);
                extendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShareClicked(MainFragment.this);
                    }
                });
                extendButton.setOnLongClickListener(null);
                break;
            // Besides opening support, a long press on this page toggles disk log collection.
            case 4:
                extendButton.setText(R.string.main_support_button);
                extendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSupportClicked(MainFragment.this);
                    }
                });
                extendButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onCollectLogClicked(view);
                        return true;
                    }
                });
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Draws the fragment the adapter returns for the pager's current item into a bitmap and sets
     * it as the pager background. It returns early if the pager, adapter, fragment or its view is
     * missing.
     */
    public void snapshot() {
        if (this.pager == null) return;
        if (this.adapter == null) return;

        Fragment fragment = adapter.getFragment(pager.getCurrentItem());
        if (fragment == null) return;
        if (fragment.getView() == null) return;

        Bitmap map = loadBitmapFromView(fragment.getView());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), map);

        pager.setBackground(drawable);
    }

    /**
     * Repaints the theme from stored account data. -1 is the "no expiry known" marker, also used
     * when there is no active account, and in that case the colors are left as they are.
     */
    public void updateExpirationDate(Activity activity) {
        S4Application app = (S4Application) activity.getApplication();
        Account account = AccountManager.loadActiveAccount(app.getApplicationContext());

        long expires = -1;
        boolean confirmed = true;
        if (account != null) {
            expires = account.loadExpires(app.getApplicationContext());
            confirmed = account.loadConfirmed(app.getApplicationContext());
        }

        // update view color to proper mode
        if (expires != -1) {
            updateViewColor(expires, confirmed, ShadowMode.load(activity));
        }
    }

    /**
     * On a reply with code 200, the subscription fields default to "" for period and type and null
     * for account when the server sends no subscription. On failure, a DNS check against the
     * client's server runs; if it fails and shadow mode is off, the user is offered shadow mode.
     */
    public void refresh(final Activity activity) {
        // get current client information
        Client.status(new ClientStatusHandler() {
            @Override
            public void onSuccess(Status status) {
                if (status.code == 200) {
                    boolean subscription = status.subscription != null;

                    String period = subscription ? status.subscription.period : "";
                    String type = subscription ? status.subscription.type : "";
                    String account = subscription ? status.subscription.account : null;

                    MainFragment.this.update(activity, status.expires, status.confirmed, status.balance, subscription, period, type, account);
                }
            }

            @Override
            public void onFailure() {
                Checker checker = new Checker(activity);
                checker.check(Client.getServer(), new CheckerHandler() {
                    @Override
                    public void onDone(boolean result) {
                        if (!result && !ShadowMode.load(activity)) {
                            createShadowModeOfferAlert(activity).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called when Extend button has been clicked.
     */
    private void onExtendClicked(Fragment fragment) {
        // Email accounts pass their stored confirmation flag to the host; device accounts or no
        // account pass true, so only email accounts can be reported unconfirmed.
        if (this.listener != null) {
            if (this.getActivity() == null) return;

            Activity activity = this.getActivity();
            Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
            if (account != null && account.getType() == Account.Type.Email) {
                boolean confirmed = account.loadConfirmed(activity.getApplicationContext());
                this.listener.onPaymentButtonClicked(fragment, confirmed);
            } else {
                this.listener.onPaymentButtonClicked(fragment, true);
            }
        }
    }

    /**
     * Called when server button has been clicked.
     */
    private void onServerClicked(Fragment fragment) {
        // Uses the same confirmation rule as the extend button: the stored flag for email
        // accounts, true otherwise.
        if (this.listener != null) {
            if (this.getActivity() == null) return;

            Activity activity = this.getActivity();
            Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
            if (account != null && account.getType() == Account.Type.Email) {
                boolean confirmed = account.loadConfirmed(activity.getApplicationContext());
                this.listener.onServerButtonClicked(fragment, confirmed);
            } else {
                this.listener.onServerButtonClicked(fragment, true);
            }
        }
    }

    /**
     * Called when Setup button has been clicked.
     */
    private void onSetupClicked(Fragment fragment) {
        // The setup action needs no account data, so it forwards straight to the host.
        if (this.listener != null) {
            this.listener.onSetupButtonClicked(fragment);
        }
    }

    /**
     * Called when the Profile button has been clicked; it applies the same email-only confirmation
     * rule, but does nothing when the fragment has no activity.
     */
    private void onProfileClicked(Fragment fragment) {
        if (this.listener != null) {
            Activity activity = this.getActivity();
            if (activity != null) {
                Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
                if (account != null && account.getType() == Account.Type.Email) {
                    boolean confirmed = account.loadConfirmed(activity.getApplicationContext());
                    this.listener.onProfileButtonClicked(fragment, confirmed);
                } else {
                    this.listener.onProfileButtonClicked(fragment, true);
                }
            }
        }
    }

    /**
     * Called when Networks button has been clicked.
     */
    private void onNetworkClicked(Fragment fragment) {
        // Forwards straight to the host with no account check.
        if (this.listener != null) {
            this.listener.onNetworkButtonClicked(fragment);
        }
    }

    /**
     * Called when Share button has been clicked.
     */
    private void onShareClicked(Fragment fragment) {
        // Uses the same confirmation rule as the profile button: the stored flag for email
        // accounts, true otherwise, and no call without an activity.
        if (this.listener != null) {
            Activity activity = this.getActivity();
            if (activity != null) {
                Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
                if (account != null && account.getType() == Account.Type.Email) {
                    boolean confirmed = account.loadConfirmed(activity.getApplicationContext());
                    this.listener.onShareButtonClicked(fragment, confirmed);
                } else {
                    this.listener.onShareButtonClicked(fragment, true);
                }
            }
        }
    }

    /**
     * Called when Support button has been clicked.
     */
    private void onSupportClicked(Fragment fragment) {
        // Forwards straight to the host; log collection is bound separately to the long press on
        // this page.
        if (this.listener != null) {
            this.listener.onSupportButtonClicked(fragment);
        }
    }

    /**
     * Called when Connect button has been clicked.
     */
    private void onConnectClicked(View view) {
        // temporary disable the button until typical connection procedure is completed
        this.connectButton.setEnabled(false);


        // stop processing if there is an expired message to show
        Service service = this.connection.getService();
        // The expired check runs first, so an expired account gets its alert even with no bound
        // service. In either case the button is re-enabled; otherwise it stays disabled until a
        // state callback enables it again.
        if (this.showExpiredAlert() || service == null) {
            this.connectButton.setEnabled(true);
            return;
        }

        // initiate actual connection
        this.initiated = true;
        // initiated is set before start so the RESOLVE state that follows logs the connect
        // attempt.
        service.start();
    }

    /**
     * The stored logging flag decides which dialog appears: one to start collecting when off, one
     * to stop and delete logs when on.
     */
    private void onCollectLogClicked(View view) {
        if (!Logging.load(getActivity().getApplicationContext())) {
            this.createStartCollectLogsAlert().show();
        } else {
            this.createStopCollectLogsAlert().show();
        }
    }

    /**
     * Returns true and shows the extend dialog only when a known expiry, not -1, is already past.
     * now is UTC milliseconds divided to seconds; for example now 1000 and expire 999 triggers the
     * alert, while expire 1000 does not.
     */
    private boolean showExpiredAlert() {
        boolean result = false;

        S4Application app = (S4Application) this.getActivity().getApplication();
        Account account = AccountManager.loadActiveAccount(app.getApplicationContext());

        long expire = account.loadExpires(app.getApplicationContext());
        if (expire != -1) {
            Time time = new Time("UTC");
            time.setToNow();
            long now = time.toMillis(false) / 1000;
            if (now > expire) {
                createExpiredAlert().show();

                result = true;
            }
        }

        return result;
    }

    /**
     * Extend reuses the normal extend click path, so the host sees the same confirmation flag as
     * from the side button.
     */
    private AlertDialog createExpiredAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(R.string.main_alert_expired_title);
        builder.setMessage(R.string.main_alert_expired_description);

        builder.setPositiveButton(R.string.main_alert_expired_button_extend, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onExtendClicked(MainFragment.this);
            }
        });

        builder.setNegativeButton(R.string.main_alert_expired_button_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // no action
            }
        });

        return builder.create();
    }

    /**
     * Confirming asks for storage permission first when it is missing, with the request code
     * above; logging then starts through finalizePermissionRequest. When permission is already
     * held, logging starts at once.
     */
    private AlertDialog createStartCollectLogsAlert() {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.main_alert_logging_title);
        builder.setMessage(R.string.main_alert_start_logging_description);

        builder.setPositiveButton(R.string.main_alert_logging_button_start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_LOG_EXTERNAL_STORAGE);
                } else {
                    startCollectingLogs();
                }
            }
        });

        builder.setNegativeButton(R.string.main_alert_logging_button_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // no action
            }
        });

        return builder.create();
    }

    /**
     * Confirming stops logging and deletes the collected files; closing leaves logging on.
     */
    private AlertDialog createStopCollectLogsAlert() {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.main_alert_logging_title);
        builder.setMessage(R.string.main_alert_stop_logging_description);

        builder.setPositiveButton(R.string.main_alert_logging_button_stop, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                stopCollectingLogs();
            }
        });

        builder.setNegativeButton(R.string.main_alert_logging_button_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // no action
            }
        });

        return builder.create();
    }

    /**
     * Continues the start-logging flow after the permission answer; a denial leaves logging off
     * and the stored flag unchanged.
     */
    public void finalizePermissionRequest(boolean isAllowed) {
        if (isAllowed) {
            startCollectingLogs();
        }
    }

    /**
     * The stored flag is saved first so the long-press dialog offers "stop" next time. Logging
     * then gets a CSV disk adapter tagged for the app, and a CrashHandler becomes the default
     * handler for uncaught exceptions.
     */
    private void startCollectingLogs() {
        Logging.save(getActivity().getApplicationContext(), true);

        FormatStrategy format = CsvFormatStrategy.newBuilder().tag("Seed4.Me").build();
        Logger.addLogAdapter(new DiskLogAdapter(format));

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Acts only when the stored flag is on. It clears the flag and every Logger adapter, then
     * deletes the folder named logger under the external storage root.
     */
    private void stopCollectingLogs() {
        if (Logging.load(getActivity().getApplicationContext())) {
            Logging.save(getActivity().getApplicationContext(), false);
            Logger.clearLogAdapters();

            String external = Environment.getExternalStorageDirectory().getAbsolutePath();
            String folder = external + File.separatorChar + "logger";
            deleteFolder(new File(folder));
        }
    }

    /**
     * Deletes depth-first, children before their directory, because a directory is only removed
     * when empty; each delete result is ignored.
     */
    private void deleteFolder(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFolder(child);
            }
        }

        //noinspection ResultOfMethodCallIgnored
        fileOrDirectory.delete();
    }

    /**
     * Called when Disconnect button has been clicked.
     */
    private void onDisconnectClicked(View view) {
        // With no bound service the click does nothing and the button stays enabled. Otherwise it
        // is disabled until the DISCONNECTED state re-enables it, while the progress bar moves.
        Service service = this.connection.getService();
        if (service == null) {
            return;
        }
        // temporary disable the button until typical connection procedure is completed
        this.connectButton.setEnabled(false);
        // activate progress bar since disconnection process may take a while
        this.progressBar.setMoving(true);

        // initiate actual disconnection
        service.stop();

        AnalyticsLogger.logEvent("connection", "disconnect", "attempt", this.getActivity());
        // Marks the disconnect as user-started so the DISCONNECTED branch logs its success once.
        this.initiated = true;
    }

    /**
     * Called when Connect button was long-pressed.
     */
    private void onToggleShadowMode() {
        // The dialog offers the opposite of the stored shadow-mode flag: turn it on when off, off
        // when on.
        boolean shadow = ShadowMode.load(this.getActivity());
        createShadowModeAlert(this.getActivity(), !shadow).show();
    }

    /**
     * Enabling starts the local proxy server with the saved proxy list; disabling stops it. In
     * both cases the new mode is applied and the dialog dismissed only from the server's
     * completion callback, so the dialog stays up until the switch finishes.
     */
    private void startShadowModeSwitch(final DialogInterface dialog, final boolean enabled) {
        Server server = Server.getInstance();
        if (enabled) {
            server.start(ProxyList.load(this.getActivity()), new ServerStartHandler() {
                @Override
                public void onDone(int result) {
                    finalizeShadowModeSwitch(enabled);
                    dialog.dismiss();
                }
            });
        } else {
            server.stop(new ServerStopHandler() {
                @Override
                public void onDone() {
                    finalizeShadowModeSwitch(enabled);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The client flag is switched even when the fragment is detached, but saving the mode and
     * repainting need the activity and are skipped without one.
     */
    private void finalizeShadowModeSwitch(boolean enabled) {
        // update current state
        Client.enableShadowMode(enabled);
        Activity activity = this.getActivity();
        if (activity == null) return;
        ShadowMode.save(this.getActivity(), enabled);

        // update view color to proper mode
        S4Application app = (S4Application) activity.getApplication();
        Account account = AccountManager.loadActiveAccount(app.getApplicationContext());

        if (account != null) {
            long expires = account.loadExpires(app.getApplicationContext());
            boolean confirm = account.loadConfirmed(app.getApplicationContext());

            // Repaints with the new shadow flag: gray when enabled, green when disabled, unless
            // the account is confirmed and expired, which stays orange.
            updateViewColor(expires, confirm, enabled);
        }
    }

    /**
     * The message matches the requested change; shadow true asks to turn the mode on.
     */
    private AlertDialog createShadowModeAlert(final Activity activity, final boolean shadow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.main_alert_shadow_mode_title);
        if (shadow) {
            builder.setMessage(R.string.main_alert_shadow_mode_on_description);
        } else {
            builder.setMessage(R.string.main_alert_shadow_mode_off_description);
        }

        // set positive button without listener, cause we'll override it's listener using below function setOnShowListener
        builder.setPositiveButton(R.string.main_alert_shadow_mode_button_yes, null);

        builder.setNegativeButton(R.string.main_alert_shadow_mode_button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // An AlertDialog's buttons exist only once it is shown, so the positive button's own click
        // listener is installed here. This replaces the default auto-dismiss: the dialog stays
        // open until startShadowModeSwitch dismisses it after the switch completes.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startShadowModeSwitch(dialog, shadow);
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Not cancelable, so the user must answer yes or no. Unlike createShadowModeAlert, its
     * positive button uses a plain dialog listener.
     */
    private AlertDialog createShadowModeOfferAlert(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);
        builder.setTitle(R.string.main_alert_shadow_mode_title);
        builder.setMessage(R.string.main_alert_shadow_mode_offer_description);

        builder.setPositiveButton(R.string.main_alert_shadow_mode_button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startShadowModeSwitch(dialog, true);
            }
        });

        builder.setNegativeButton(R.string.main_alert_shadow_mode_button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * The description string is a format pattern filled with the subscription account name; the
     * login button leads to the setup action.
     */
    private AlertDialog createSubscriptionNotificationAlert(final Activity activity, String account) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.main_alert_subscription_notification_title);

        String format = activity.getResources().getString(R.string.main_alert_subscription_notification_description);
        String message = String.format(format, account);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.main_alert_subscription_notification_button_login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainFragment.this.onSetupClicked(MainFragment.this);
            }
        });

        builder.setNegativeButton(R.string.main_alert_subscription_notification_button_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //do nothing - do not show dialog for the same subscription anymore
            }
        });

        return builder.create();
    }

    /**
     * Update connection timer text according to a given number of seconds.
     *
     * @param time is a number of seconds.
     */
    private void updateConnectionTime(long time) {
        // The cast applies to time before the arithmetic, so the math is on int. Hours do not wrap
        // at 24: 3725 seconds shows 01:02:05 and 90000 shows 25:00:00.
        int seconds = (int) time % 60;
        int minutes = (int) time / 60 % 60;
        int hours = (int) time / 3600;
        String output = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        connectionTimeTextView.setText(output);
    }

    /**
     * Update view elements such as remaining time left or account balance according to a given data.
     *
     * @param expires        is an expiration date.
     * @param confirmed      is whether account is confirmed or not.
     * @param balance        is the account balance.
     * @param subActive      is the subscription state.
     * @param subPeriod      is the subscription period.
     * @param subType        is the subscription type.
     * @param subAccountName is the name of the account with subcription.
     */
    private void update(Activity activity, long expires, boolean confirmed, float balance, boolean subActive, String subPeriod, String subType, String subAccountName) {
        // Without an active account nothing is stored or repainted. Otherwise the confirmation,
        // balance and subscription fields are saved first, then the expiry-dependent parts.
        S4Application app = (S4Application) activity.getApplication();
        final Account account = AccountManager.loadActiveAccount(app.getApplicationContext());
        if (account == null) return;

        // update account status
        account.saveConfirmed(app.getApplicationContext(), confirmed);

        // update balance
        account.saveBalance(app.getApplicationContext(), balance);

        // update subscription info
        account.saveSubscriptionActive(app.getApplicationContext(), subActive);
        account.saveSubscriptionPeriod(app.getApplicationContext(), subPeriod);
        account.saveSubscriptionType(app.getApplicationContext(), subType);
        account.saveSubscriptionAccount(app.getApplicationContext(), subAccountName);

        // update time left label and proper view color
        if (confirmed) {
            // The previous expiry is read before it is overwritten so a change can be detected.
            long old = account.loadExpires(activity.getApplicationContext());

            // update expiration date
            account.saveExpires(app.getApplicationContext(), expires);
            updateViewColor(expires, true, ShadowMode.load(activity));
            updateSubviewsState();

            // When a known expiry changes, the saved OpenVPN profile template is deleted; a first
            // expiry, where old is -1, or an unchanged one keeps it.
            if (old != -1 && old != expires) {
                OpenVPNProfileTemplate.delete(activity);
            }
        } else {
            // update view color to proper mode
            updateViewColor(0, false, ShadowMode.load(activity));
            updateSubviewsState();
        }

        // update subscription notification dialog if needed
        if (subActive && subAccountName != null && !subAccountName.equals(account.getName())) {
            if (!account.loadSubscriptionNotification(activity.getApplicationContext())) {
                createSubscriptionNotificationAlert(activity, subAccountName).show();
                account.saveSubscriptionNotification(activity.getApplicationContext(), true);
            }
        }
    }

    /**
     * Update view color according to a given shadow mode flag and an expiration date.
     *
     * @param expiration is an expiration date to compute color.
     * @param confirmed  is whether account is confirmed or not.
     * @param shadow     is a shadow mode flag to computer color.
     */
    private void updateViewColor(long expiration, boolean confirmed, boolean shadow) {
        // get current time
        Time time = new Time("UTC");
        // now is the current UTC time in whole seconds, the same unit as the stored expiry.
        time.setToNow();
        long now = time.toMillis(false) / 1000;

        // compute proper view color
        if (now > expiration && confirmed) {
            // Orange
            progressBar.setBackgroundColor(Color.parseColor("#ffff9e3e"));
            // Orange is used only when the expiry has passed and the account is confirmed; for
            // example now 2000 and expiration 1500 with confirmed true.
            progressBar.setStripeColor(Color.parseColor("#ffb47521"));
            topView.setBackgroundColor(Color.parseColor("#ffcc9316"));
        } else {
            Time expire = new Time(Time.getCurrentTimezone());
            expire.set(expiration * 1000);
            if (shadow) {
                // Gray
                progressBar.setBackgroundColor(Color.parseColor("#ff999999"));
                // Shadow mode wins over the normal color whenever the orange case does not apply.
                progressBar.setStripeColor(Color.parseColor("#ff737373"));
                topView.setBackgroundColor(Color.parseColor("#ff959595"));
            } else {
                // Green
                progressBar.setBackgroundColor(Color.parseColor("#ff70993d"));
                progressBar.setStripeColor(Color.parseColor("#ff4d7321"));
                topView.setBackgroundColor(Color.parseColor("#ff558a14"));
            }
        }
    }

    /**
     * Loops over the real pages of the adapter, not the infinite wrapper, and asks each
     * CompositeFragment to redraw its date. The match is by exact class, so a subclass would be
     * skipped.
     */
    private void updateSubviewsState() {
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getFragment(i);
            if (fragment != null && fragment.getClass() == CompositeFragment.class) {
                CompositeFragment composite = (CompositeFragment) fragment;
                composite.updateDate();
            }
        }
    }

    /**
     * Update view elements such as connect button according to a given connection state.
     *
     * @param state is given connection state.
     */
    private void updateConnectionState(me.seed4.service.vpn.OpenVPNState.ServiceState state) {
        // With no server chosen the button stays disabled and the IP shows as disconnected,
        // whatever the service reports.
        if (this.serverName.isEmpty()) {
            this.connectButton.setEnabled(false);
            this.ipTextView.setText(R.string.main_ip_disconnected);
        } else {
            switch (state) {
                // DISCONNECTED restores the connect action, a long press that toggles shadow mode,
                // a still progress bar and a zero timer. It then replays the stored account
                // through update() with a null subscription account, so no subscription alert can
                // appear here.
                case DISCONNECTED:
                    this.ipTextView.setText(R.string.main_ip_disconnected);
                    this.connectButton.setEnabled(true);
                    this.connectButton.setText(R.string.main_connect_button);
                    this.connectButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            onConnectClicked(view);
                        }
                    });
                    this.connectButton.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            onToggleShadowMode();
                            return true;
                        }
                    });
                    this.progressBar.setMoving(false);
                    this.updateConnectionTime(0);

                    // A user-started disconnect logs its success once and clears the flag.
                    if (this.initiated) {
                        if (this.isAdded()) {
                            AnalyticsLogger.logEvent("connection", "disconnect", "success", this.getActivity());
                        }
                        initiated = false;
                    }

                    Activity activity = this.getActivity();
                    if (activity != null) {
                        S4Application app = (S4Application) activity.getApplication();
                        Account account = AccountManager.loadActiveAccount(app.getApplicationContext());
                        // The active account is used without a null check here; this relies on a
                        // server name, and so an account, being present whenever this branch runs.
                        boolean confirmed = account.loadConfirmed(app.getApplicationContext());
                        long expires = account.loadExpires(app.getApplicationContext());
                        float balance = account.loadBalance(app.getApplicationContext());
                        boolean subscription = account.loadSubscriptionActive(app.getApplicationContext());
                        String subType = account.loadSubscriptionType(app.getApplicationContext());
                        String subPeriod = account.loadSubscriptionPeriod(app.getApplicationContext());

                        update(activity, expires, confirmed, balance, subscription, subPeriod, subType, null);
                    }

                    break;

                // RESOLVE has no break: after logging the attempt it falls through to the shared
                // connecting UI of the next four states.
                case RESOLVE:
                    // called instantly after initiating connection
                    if (this.initiated && this.isAdded()) {
                        AnalyticsLogger.logEvent("connection", "connect", "attempt", this.getActivity());
                    }
                case WAIT:
                case CONNECTING:
                case ASSIGN_IP:
                case GET_CONFIG:
                    this.ipTextView.setText(R.string.main_ip_connecting);
                    this.connectButton.setText(R.string.main_connect_button);
                    this.connectButton.setEnabled(false);
                    this.progressBar.setMoving(true);

                    break;

                // Reconnecting ends a user-started attempt as a logged failure but leaves the
                // buttons and IP label as they were.
                case RECONNECTING:
                    if (this.initiated) {
                        if (this.isAdded()) {
                            AnalyticsLogger.logEvent("connection", "connect", "failure", this.getActivity());
                        }
                        initiated = false;
                    }
                    break;

                case CONNECTED:
                    if (this.connection != null) {
                        // The IP label shows the remote address reported by the bound service.
                        this.ipTextView.setText(this.connection.getService().getRemoteIp());
                    }
                    this.connectButton.setEnabled(true);
                    this.connectButton.setText(R.string.main_disconnect_button);
                    // While connected, a click disconnects and a long press still toggles shadow
                    // mode.
                    this.connectButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            onDisconnectClicked(view);
                        }
                    });
                    this.connectButton.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            onToggleShadowMode();
                            return true;
                        }
                    });
                    this.progressBar.setMoving(false);

                    // A user-started connect logs its success once, and the flag is cleared so
                    // later reconnect cycles are not counted.
                    if (this.initiated) {
                        if (this.isAdded()) {
                            AnalyticsLogger.logEvent("connection", "connect", "success", this.getActivity());
                        }
                        initiated = false;
                    }

                    break;
            }
        }
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the view, lays the view out at the origin with its
     * current size, and draws it into that bitmap.
     */
    private static Bitmap loadBitmapFromView(View view) {
        Bitmap map = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(map);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return map;
    }

    /**
     * Callbacks the host activity must provide. The variants with a confirmed flag receive the
     * stored confirmation for email accounts and true for every other account type.
     */
    public interface OnFragmentInteractionListener {
        void onPaymentButtonClicked(Fragment fragment, boolean confirmed);

        void onSetupButtonClicked(Fragment fragment);

        void onProfileButtonClicked(Fragment fragment, boolean confirmed);

        void onNetworkButtonClicked(Fragment fragment);

        void onShareButtonClicked(Fragment fragment, boolean confirmed);

        void onSupportButtonClicked(Fragment fragment);

        void onServerButtonClicked(Fragment fragment, boolean confirmed);
    }
}
