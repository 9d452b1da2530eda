/*
 * The main TV screen of the VPN client: it shows connection state, the account's expiry status and
 * a grid of servers, and drives the VPN service from the remote's buttons. The notification
 * Service is started once the activity exists, bound through a ServiceConnection in onResume and
 * released in onPause. While bound, the service's state and timer callbacks repaint the connect
 * button, IP line and progress bar. Account status from the HTTP client, or from stored values
 * after a disconnect, goes through update into AccountStorage and the expiry views. Picking a tile
 * in the grid stores the server, downloads its profile and returns focus to the connect button.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nikartm.button.FitButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.activities.mobile.main.MainFragmentViewModel;
import me.seed4.app.activities.mobile.main.UiIntent;
import me.seed4.app.button.NiceButton;
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientNasDisplayHandler;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.MultiConnect;
import me.seed4.app.http.model.Nas;
import me.seed4.app.http.model.Status;
import me.seed4.app.http.model.Subscription;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;
import me.seed4.service.vpn.OpenVPNState;

@AndroidEntryPoint
public class MainFragment extends Hilt_MainFragment implements ServiceConnection.IServiceConnectionListener, OpenVPNState.StateListener  {

    /**
     * Host activity set in onAttach and cleared in onDetach; the help, login and extend handlers
     * do nothing while it is null.
     */
    private OnFragmentInteractionListener listener;

    private ScrollView scroll;
    private VerticalGridView serverGrid;
    private NiceButton connectButton;
    private TextView connectionTimeTextView;
    private TextView selectedServer;
    private TextView ipTextView;
    private ProgressBar progressBar;
    private RelativeLayout topView;
    private FitButton expirationStatus;

    /**
     * Created in onActivityCreated and reused: onResume opens it and onPause closes it, so
     * getService() can return null outside that window.
     */
    private ServiceConnection connection;

    private ServerAdapter serverAdapter;

    /**
     * Set when the user starts a connect or disconnect, so the next outcome state logs a success
     * or failure event once; the outcome states clear it again.
     */
    private boolean initiated = false;
    /**
     * Short name of the chosen server; empty means none is chosen, and updateConnectionState then
     * shows the disconnected look whatever the service state.
     */
    private String serverName;
    private MainFragmentViewModel viewModel;

    @Inject
    ClientInstance client;

    @Inject
    ClientCache clientCache;

    @Inject
    ProxyListManager proxyListManager;

    @Inject
    ServerInfo serverInfo;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    AccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so it survives configuration changes but not removal of the
        // fragment.
        viewModel = new ViewModelProvider(this).get(MainFragmentViewModel.class);
        return inflater.inflate(R.layout.tv_fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not null here because onCreateView returned an inflated layout.
        View v = getView();

        connectButton = v.findViewById(R.id.connect);
        scroll = v.findViewById(R.id.scroll);
        serverGrid = v.findViewById(R.id.servers);
        connectionTimeTextView = v.findViewById(R.id.state);
        selectedServer = v.findViewById(R.id.location);
        ipTextView = v.findViewById(R.id.ip);
        progressBar = v.findViewById(R.id.progressBar);
        expirationStatus = v.findViewById(R.id.status);
        
        topView = v.findViewById(R.id.main);

        connectionTimeTextView = v.findViewById(R.id.state);
        selectedServer = v.findViewById(R.id.location);
        serverName = "";

        ipTextView = v.findViewById(R.id.ip);

        connectButton.setOnClickListener(this::onConnectClicked);

        FitButton help = v.findViewById(R.id.help);
        help.setOnClickListener(vv -> help());

        FitButton extend = v.findViewById(R.id.extend);
        extend.setOnClickListener(vv -> extend());

        FitButton login = v.findViewById(R.id.login);
        login.setOnClickListener(vv -> login());

        // Paints the expiry views from stored account values before any network reply arrives.
        load();

        ArrayList<Nas> servers = new ArrayList<Nas>();
        // Starts empty; refreshServers in onResume fills it once the server list loads.
        serverAdapter = new ServerAdapter(servers);
        serverGrid.setAdapter(serverAdapter);
        // Five tiles per row; the tile key handler treats positions below 5 as the top row, so
        // both must change together.
        serverGrid.setNumColumns(5);
        serverGrid.setGravity(Gravity.CENTER);
        serverGrid.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        serverGrid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // When the grid itself gains focus, selection jumps to the first tile, so D-pad focus
        // never lands on an empty grid.
        serverGrid.setOnFocusChangeListener((vv, hasFocus) -> {
            if(hasFocus) {
                serverGrid.setSelectedPosition(0);
            }
        });

        // Starting the service, not only binding to it, keeps it running after onPause unbinds.
        getActivity().startService(new Intent(getActivity(), Service.class));
        connection = new ServiceConnection(getActivity().getApplicationContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity a = getActivity();
        if(a == null) {
            return;
        }

        // serverName must be loaded before connection.open() below, because the open callback
        // paints state through updateConnectionState, which reads it.
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if(storage != null) serverName = storage.loadServer();

        // If no account is active, serverName keeps its last value, which onActivityCreated sets
        // to empty.
        if(!serverName.isEmpty()) {
            selectedServer.setText(serverInfo.nameByShortName(serverName));
        } else {
            selectedServer.setText(R.string.main_server_not_selected);
        }

        // Both refreshes are asynchronous; their handlers update the views and storage when the
        // replies arrive.
        refreshStatus(a);
        refreshServers();

        // Binding triggers onOpenStateChanged, which registers this fragment for state callbacks.
        connection.open();

        connectButton.requestFocus();

        analyticsLogger.logScreen("main_page", a.getClass().getSimpleName());
    }

    /**
     * The binding and the state listener last from onResume to here; onResume opens them again.
     */
    @Override
    public void onPause() {
        super.onPause();

        // The listener is removed while the service reference is still reachable; after close()
        // getService() cannot supply it.
        Service service = connection.getService();
        if (service != null) {
            service.removeStateListener(this);
        }
        connection.close();
    }

    @Override
    public void onAttach(Activity context) {
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException naming the host.
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onOpenStateChanged(ServiceConnection connection, boolean opened) {
        // Only the opened event matters; closing needs no repaint, and a null field means the
        // fragment is not set up yet.
        if(!opened || this.connection == null) {
            return;
        }

        Service service = this.connection.getService();
        if(service == null) {
            return;
        }

        // Registers first, then paints the current state and a zero timer, so the screen is
        // correct before the next callback arrives.
        service.addStateListener(this);
        updateConnectionState(service.getState());
        updateConnectionTime(0L);

        Activity a = getActivity();
        // Service refresh and notifications are enabled only when an account is logged in.
        if(a != null && accountManager.loadActiveAccount() != null) {
            service.refresh();
            service.notificationEnable();
        }
    }

    @Override
    public void serviceStateChanged(final OpenVPNState.ServiceState state) {
        Activity a = getActivity();
        if(a != null) {
            a.runOnUiThread(() -> updateConnectionState(state));
        }
    }

    @Override
    public void serviceConnectionTime(final long time) {
        Activity a = getActivity();
        if(a != null) {
            a.runOnUiThread(() -> updateConnectionTime(time));
        }
    }

    private void help() {
        if(listener != null) listener.onHelpButtonPressed(this);
    }

    private void login() {
        if(listener != null) listener.onLoginButtonPressed(this);
    }

    private void extend() {
        if(listener != null) listener.onExtendButtonPressed(this);
    }

    /**
     * With no active account the click does nothing. With no server chosen, the screen scrolls
     * down to the grid instead of connecting.
     */
    private void onConnectClicked(View v) {
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if(storage != null) {
            serverName = storage.loadServer();
            if (serverName.isEmpty()) {
                // Scrolls 600 px down, then moves focus to the grid 100 ms later, after the scroll
                // has begun.
                scroll.smoothScrollTo(0, 600);
                new Handler().postDelayed(() -> serverGrid.requestFocus(), 100L);
                return;
            }

            Service service = connection.getService();
            // showExpiredAlert runs first and shows its dialog even when the service is not bound;
            // connecting goes ahead only for an unexpired account and a bound service.
            if (!showExpiredAlert() && service != null) {
                initiated = true;
                service.start();
            }
        }
    }

    /**
     * Shows the disconnecting look at once, before the service reports any state, so the button
     * gives feedback right away.
     */
    private void onDisconnectClicked(View v) {
        Service service = connection.getService();
        if (service == null) {
            return;
        }
        connectButton.setButtonProgressActive(true);
        progressBar.setMoving(true);
        ipTextView.setText(R.string.main_ip_disconnecting);

        service.stop();

        analyticsLogger.logAction("connection", "disconnect", "attempt");
        // Set after stop() so the DISCONNECTED state logs a disconnect success.
        initiated = true;
    }

    private void refreshStatus(Activity activity) {
        // The reply is applied only for HTTP code 200 and while the fragment is still added;
        // failures leave the current display as it is.
        client.status(new ClientStatusHandler() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 200 && isAdded()) {
                    Subscription subscription = status.getSubscription();

                    boolean isSubscription = subscription != null;
                    // Without a subscription, period and type become empty strings and the account
                    // becomes null before they are stored.
                    String period = isSubscription ? subscription.getPeriod() : "";
                    String type = isSubscription ? subscription.getType() : "";
                    String account = isSubscription ? subscription.getAccount() : null;

                    MultiConnect connect = status.getMultiConnect();
                    boolean isMultiConnect = connect != null;
                    // Without multi-connect data, fixed defaults are stored: server policy 1, port
                    // policy 0, pool size -1 and pre-auth timeout 3.
                    long selectServer = isMultiConnect ? connect.getNasSelectPolicy() : 1;
                    long selectPort = isMultiConnect ? connect.getPortSelectPolicy() : 0;
                    long poolSize = isMultiConnect ? connect.getPoolSizePolicy() : -1;
                    long preAuthTimeout = isMultiConnect ? connect.getPreAuthTimeout() : 3L;

                    update(activity, status.getExpires(), status.getConfirmed(), status.getBalance(), isSubscription, period, type, account, selectServer, selectPort, poolSize, preAuthTimeout);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void refreshServers() {
        // The list comes from the cache-backed client; a successful reply refills the grid and is
        // saved for the proxy list manager.
        clientCache.nasDisplay(new ClientNasDisplayHandler() {
            @Override
            public void onSuccess(ArrayList<Nas> servers) {
                serverAdapter.setServers(servers);
                proxyListManager.saveServers(servers);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * -1 marks no stored expiry: with no account, or none saved yet, the expiry views keep their
     * layout defaults.
     */
    private void load() {
        long expires = -1L;
        boolean confirmed = true;

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if(storage != null) {
            expires = storage.loadExpires();
            confirmed = storage.loadConfirmed();
        }

        if (expires != -1L) {
            updateViewColor(expires, confirmed);
            updateExpirationStatus(expires, confirmed);
        }
    }

    /**
     * The argument is whole seconds, with hours not wrapped at a day. Example: 3725 gives 1 h, 2
     * min and 5 s, shown as 01:02:05, and 90000 gives 25:00:00.
     */
    private void updateConnectionTime(long time) {
        int seconds = (int) (time);
        int secs = (seconds % 60);
        int mins = ((seconds / 60) % 60);
        int hours = (seconds / 3600);

        String elapsedTime = String.format("%02d:%02d:%02d", hours, mins, secs);

        connectionTimeTextView.setText(elapsedTime);
    }

    /**
     * Maps each service state onto the button action, IP text, progress bar and analytics. The
     * click listener is swapped here, so the connect button disconnects only while the state is
     * CONNECTED.
     */
    private void updateConnectionState(OpenVPNState.ServiceState state) {
        if(serverName.isEmpty()) {
            ipTextView.setText(R.string.main_ip_disconnected);
            connectButton.setButtonProgressActive(false);
            progressBar.setMoving(false);
            connectButton.setOnClickListener(v -> onConnectClicked(v));
            return;
        }

        switch (state) {
            // RESOLVE logs a connect attempt once per user action, then falls through to share the
            // connecting display with the states below.
            case RESOLVE:
                if(initiated && isAdded()) {
                    analyticsLogger.logAction("connection", "connect", "attempt");
                }

            case WAIT:
            case CONNECTING:
            case ASSIGN_IP:
            case GET_CONFIG:
                ipTextView.setText(R.string.main_ip_connecting);
                connectButton.setButtonProgressActive(true);
                progressBar.setMoving(true);
                break;

            // Logs a failure for a user-started connect and clears the flag; the connecting
            // display stays as it was.
            case RECONNECTING:
                if(initiated) {
                    if (isAdded()) {
                        analyticsLogger.logAction("connection", "connect", "failure");
                    }
                    initiated = false;
                }
                break;

            case CONNECTED:
                // The CONNECTED and DISCONNECTED branches send SwitchShadowMode with opposite
                // values.
                viewModel.processIntent(new UiIntent.SwitchShadowMode(false));

                // A state posted before onPause closed the connection finds no service.
                if(connection != null && connection.getService() != null) {
                    ipTextView.setText(connection.getService().getRemoteIp());
                }
                connectButton.setButtonProgressActive(false);
                connectButton.setOnClickListener(v -> onDisconnectClicked(v));
                progressBar.setMoving(false);

                if(initiated) {
                    if (isAdded()) {
                        analyticsLogger.logAction("connection", "connect", "success");
                    }
                    initiated = false;
                }
                break;

            // Resets the button, timer and IP text, then reapplies stored account values through
            // update so the expiry colors match what was last saved.
            case DISCONNECTED:
                viewModel.processIntent(new UiIntent.SwitchShadowMode(true));

                ipTextView.setText(R.string.main_ip_disconnected);
                connectButton.setButtonProgressActive(false);
                connectButton.setOnClickListener(v -> onConnectClicked(v));
                progressBar.setMoving(false);
                updateConnectionTime(0);

                Activity a = getActivity();
                AccountStorage storage = accountManager.getStorageForActiveAccount();
                if(a != null && storage != null) {
                    boolean confirmed = storage.loadConfirmed();
                    long expires = storage.loadExpires();
                    float balance = storage.loadBalance();
                    boolean isSubscription = storage.loadSubscriptionActive();
                    String type = storage.loadSubscriptionType();
                    String period = storage.loadSubscriptionPeriod();
                    long selectServer = storage.loadMultiConnectServerSelect();
                    long selectPort = storage.loadMultiConnectPortSelect();
                    long poolSize = storage.loadMultiConnectPoolSize();
                    long preAuthTimeout = storage.loadMultiConnectPreAuthTimeout();
                    // The subscription account is passed as null here, so update stores null for
                    // it.
                    update(a, expires, confirmed, balance, isSubscription, period, type, null, selectServer, selectPort, poolSize, preAuthTimeout);

                    // Logged only when a disconnect followed a user action; initiated is cleared
                    // below even when no account or activity is available.
                    if (initiated) {
                        analyticsLogger.logAction("connection", "disconnect", "success");
                    }
                }
                initiated = false;
                break;

            default:
                break;
        }
    }

    /**
     * Writes every value to the active account's storage, then repaints. An unconfirmed account is
     * painted as expiry 0 and unconfirmed, and its stored expiry is left unchanged.
     */
    private void update(Activity activity, long expires, boolean confirmed, float balance, boolean subscriptionActivated, String subscriptionPeriod, String subscriptionType, String subscriptionAccount, long selectServer, long selectPort, long poolSize, long preAuthTimeout) {
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if(storage != null) {
            storage.saveConfirmed(confirmed);
            storage.saveBalance(balance);
            storage.saveSubscriptionActive(subscriptionActivated);
            storage.saveSubscriptionPeriod(subscriptionPeriod);
            storage.saveSubscriptionType(subscriptionType);
            storage.saveSubscriptionAccount(subscriptionAccount);
            storage.saveMultiConnectServerSelect(selectServer);
            storage.saveMultiConnectPortSelect(selectPort);
            storage.saveMultiConnectPoolSize(poolSize);
            storage.saveMultiConnectPreAuthTimeout(preAuthTimeout);

            if(!confirmed) {
                updateViewColor(0L, false);
                updateExpirationStatus(0L, false);
            } else {
                // Read before the save so a change can be detected: a stored expiry of 1000
                // replaced by 2000 deletes the saved OpenVPN profile template, while a first value
                // over -1 does not.
                long originalExpires = storage.loadExpires();
                storage.saveExpires(expires);
                updateViewColor(expires, true);
                updateExpirationStatus(expires, true);

                if (originalExpires != -1L && originalExpires != expires) {
                    openVpnProfileTemplate.delete();
                }
            }
        }
    }

    /**
     * expires is in Unix seconds, compared against the current UTC time in seconds. The first
     * palette applies only to a confirmed account whose expiry has passed; unconfirmed or
     * unexpired accounts get the second one.
     */
    private void updateViewColor(long expires, boolean confirmed) {
        Time now = new Time(Time.TIMEZONE_UTC);
        now.setToNow();

        if (now.toMillis(false)/1000 > expires && confirmed) {
            progressBar.setBackgroundColor(Color.parseColor("#ffff9e3e"));
            progressBar.setStripeColor(Color.parseColor("#ffb47521"));
            topView.setBackgroundColor(Color.parseColor("#ffcc9316"));
        } else {
            progressBar.setBackgroundColor(Color.parseColor("#ff70993d"));
            progressBar.setStripeColor(Color.parseColor("#ff4d7321"));
            topView.setBackgroundColor(Color.parseColor("#ff558a14"));
        }
    }

    /**
     * Three outcomes: unconfirmed shows the not-confirmed text, confirmed and expired shows the
     * not-protected text, and otherwise the expiry date is shown with the protected icon.
     */
    private void updateExpirationStatus(long expires, boolean confirmed) {
        Time now = new Time(Time.TIMEZONE_UTC);
        now.setToNow();
        long currentTimeMillis = now.toMillis(false)/1000;

        if(confirmed) {
            if (currentTimeMillis > expires) {
                expirationStatus.setDividerVisibility(View.VISIBLE);
                expirationStatus.setIcon(getResources().getDrawable(R.drawable.ic_unprotected_white));
                expirationStatus.setIconVisibility(View.VISIBLE);
                expirationStatus.setText(R.string.tv_main_not_protected);
                expirationStatus.setTextVisibility(View.VISIBLE);
            } else {
                expirationStatus.setDividerVisibility(View.VISIBLE);
                expirationStatus.setIcon(getResources().getDrawable(R.drawable.ic_protected_white));
                expirationStatus.setIconVisibility(View.VISIBLE);
                // expires is in seconds, and formatDate expects milliseconds, hence the factor of
                // 1000.
                expirationStatus.setText(formatDate(expires * 1000L));
                expirationStatus.setTextVisibility(View.VISIBLE);
            }
        } else {
            expirationStatus.setDividerVisibility(View.VISIBLE);
            expirationStatus.setIcon(getResources().getDrawable(R.drawable.ic_unprotected_white));
            expirationStatus.setIconVisibility(View.VISIBLE);
            expirationStatus.setText(R.string.tv_main_not_confirmed);
            expirationStatus.setTextVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes milliseconds since the epoch and formats it as day, short month name and four-digit
     * year. The app's locale string is used when isSupportedLocale accepts it; otherwise it falls
     * back to English.
     */
    private String formatDate(long expires) {
        Date dateValue = new Date(expires);
        SimpleDateFormat dateFormat = isSupportedLocale() ? new SimpleDateFormat("d LLL yyyy", new Locale(getResources().getString(R.string.locale))) : new SimpleDateFormat("d LLL yyyy", new Locale("en"));
        return dateFormat.format(dateValue);
    }

    /**
     * True only when the locale string resource equals one of the listed codes.
     */
    private boolean isSupportedLocale() {
        Resources res = getResources();
        return res.getString(R.string.locale).equals("ru") || res.getString(R.string.locale).equals("pt") || res.getString(R.string.locale).equals("es") || res.getString(R.string.locale).equals("ar") || res.getString(R.string.locale).equals("zh") || res.getString(R.string.locale).equals("cn") || res.getString(R.string.locale).equals("uk") || res.getString(R.string.locale).equals("en");
    }

    //alerts
    private boolean showExpiredAlert() {

        // Reached only from onConnectClicked after the active account's storage was found to be
        // non-null.
        long expires = accountManager.getStorageForActiveAccount().loadExpires();

        // No stored expiry (-1) never blocks connecting.
        if(expires == -1L) {
            return false;
        }

        Time now = new Time(Time.TIMEZONE_UTC);
        now.setToNow();
        long currentTimeMillis = now.toMillis(false) / 1000;

        // Returns true after showing the dialog, and onConnectClicked then skips starting the
        // service.
        if (currentTimeMillis > expires) {
            AlertDialog dialog = createExpiredAlert();
            dialog.show();
            return true;

        } else {
            return false;
        }
    }

    private AlertDialog createExpiredAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.main_alert_expired_title);
        builder.setMessage(R.string.main_alert_expired_description);
        // Extend goes to the host like the on-screen extend button; Close just dismisses the
        // dialog.
        builder.setPositiveButton(R.string.main_alert_expired_button_extend, (dialog, which) -> extend());
        builder.setNegativeButton(R.string.main_alert_expired_button_close, (dialog, which) -> {

        });

        return builder.create();
    }

    //server grid adapter
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * One tile of the server grid; it handles its own focus look, clicks and D-pad up key,
         * using views and services passed in by the fragment.
         */
        private Context context;
        private ServerInfo serverInfo;
        private ImageView icon;
        private TextView name;
        /**
         * Short name of the bound server; setServer sets it and the click handler stores it as the
         * chosen server.
         */
        private String server;
        private int position;
        /**
         * Arms a two-press exit from the top row: the first up press is consumed, and the second
         * moves focus back to the connect button.
         */
        private boolean double_up;

        ViewHolder(View itemView, Context context, ServiceConnection connection, ScrollView scroll, NiceButton button, ProgressBar bar, TextView serverTextView, TextView ipTextView, AccountManager accountManager, AnalyticsLogger analyticsLogger, ServerInfo serverInfo, ClientInstance client, OpenVpnProfileTemplate openVpnProfileTemplate) {
            super(itemView);
            itemView.setFocusable(true);
            // Focus alone drives the enlarged look; the adapter's selected index only sets the
            // look when the tile is bound.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                setSelected(hasFocus);
            });

            // A click stores the server, updates the location label, logs the choice and asks for
            // its profile. The download is asynchronous, so the template is saved only when the
            // reply arrives, after this handler has returned.
            itemView.setOnClickListener(v -> {
                AccountStorage storage = accountManager.getStorageForActiveAccount();
                if(storage != null) {
                    storage.saveServer(server);
                }
                serverTextView.setText(serverInfo.nameByShortName(server));
                analyticsLogger.logAction("server", server, "manual");

                client.nasDownload(server, new ClientNasDownloadHandler() {
                    @Override
                    public void onSuccess(String conf) {
                        openVpnProfileTemplate.save(conf);
                    }

                    @Override
                    public void onFailure() {
                    }
                });

                Service service = connection.getService();
                // An active connection is stopped so a later connect uses the new server; the
                // disconnecting look is shown at once.
                if(service != null && service.getState() == OpenVPNState.ServiceState.CONNECTED) {
                    service.stop();

                    button.setButtonProgressActive(true);
                    bar.setMoving(true);
                    ipTextView.setText(R.string.main_ip_disconnecting);
                }
                scroll.smoothScrollTo(0, 0);

                // Focus moves 100 ms later, after the scroll to the top has started.
                new Handler().postDelayed(() -> button.requestFocus(), 100L);
            });

            itemView.setOnKeyListener((v, keyCode, event) -> {
                // Only applies in the top row (positions 0 to 4 with five columns); up presses in
                // other rows return false so the grid moves focus as usual.
                if(keyCode == KeyEvent.KEYCODE_DPAD_UP && position < 5) {
                    if(double_up) {
                        double_up = false;

                        scroll.smoothScrollTo(0, 0);
                        new Handler().postDelayed(() -> button.requestFocus(), 100L);
                        return true;
                    } else {
                        double_up = true;
                        return true;
                    }
                }

                return false;
            });
            this.icon = itemView.findViewById(R.id.serverIcon);
            this.name = itemView.findViewById(R.id.serverName);
            this.context = context;
            this.serverInfo = serverInfo;
        }

        void setServer(String server) {
            this.server = server;
            this.name.setText(serverInfo.nameByShortName(server));
            this.icon.setImageResource(serverInfo.iconBigByShortName(server));
        }

        /**
         * Both looks take the same space: 120 dp with no margin when selected, or 100 dp plus 10
         * dp on each side, which is 100 + 2 × 10 = 120 dp, when not, so tiles do not shift.
         */
        void setSelected(boolean selected) {
            if(selected) {
                name.setAlpha(1.0f);
                itemView.setBackgroundColor(Color.TRANSPARENT);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                int dps = 120;
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
                params.width = params.height = px;
                params.setMargins(0, 0, 0, 0);
                icon.setLayoutParams(params);
                icon.setAlpha(1.0f);
            } else {
                name.setAlpha(0.5f);
                itemView.setBackgroundColor(Color.TRANSPARENT);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                int dps = 100;
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
                params.height = params.width = px;
                params.setMargins(margin, margin, margin, margin);
                icon.setLayoutParams(params);
                icon.setAlpha(0.7f);
            }
        }

        /**
         * Rebinding a recycled holder resets the armed up press, so a press from its previous
         * position is not carried over.
         */
        void setPosition(int position) {
            this.position = position;
            double_up = false;
        }
    }

    /**
     * Inner class so new holders can receive the fragment's views and injected services, which
     * must be set before the first bind.
     */
    class ServerAdapter extends RecyclerView.Adapter {

        /**
         * Index shown as selected when a tile is bound; -1 means none.
         */
        private int selected = -1;
        private ArrayList<Nas> servers;

        ServerAdapter(ArrayList<Nas> servers) {
            // Each list passed in, here or through setServers, is deduplicated before use.
            this.servers = filter(servers);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_tile_server, null);
            // Every holder gets the same fragment views and services, so tiles act on the one
            // connect button, scroll view and connection.
            return new ViewHolder(view, parent.getContext(), connection, scroll, connectButton, progressBar, selectedServer, ipTextView, accountManager, analyticsLogger, serverInfo, client, openVpnProfileTemplate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).setServer(this.servers.get(position).getShortname());
            ((ViewHolder) holder).setSelected(position == selected);
            ((ViewHolder) holder).setPosition(position);
        }

        @Override
        public int getItemCount() {
            return this.servers.size();
        }

        /**
         * Rebinds every tile so the old and new selections both repaint.
         */
        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public void setServers(ArrayList<Nas> servers) {
            this.servers = filter(servers);
            notifyDataSetChanged();
        }

        /**
         * Keeps the first server for each short name in input order. Example: short names a, b, a
         * give a, b. The contains check is linear, so the cost grows with the square of the list
         * length.
         */
        private ArrayList<Nas> filter(ArrayList<Nas> servers) {
            ArrayList<String> shortNames = new ArrayList<String>();
            ArrayList<Nas> names = new ArrayList<Nas>();

            for(Nas server : servers) {
                if(!shortNames.contains(server.getShortname())) {
                    names.add(server);
                    shortNames.add(server.getShortname());
                }
            }

            return names;
        }
    }

    //communication with main activity
    public interface OnFragmentInteractionListener {
        /**
         * Each method receives this fragment; the host decides how to respond.
         */
        void onHelpButtonPressed(Fragment fragment);
        void onLoginButtonPressed(Fragment fragment);
        void onExtendButtonPressed(Fragment fragment);
    }
}
