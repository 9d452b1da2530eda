/*
 * Main VPN screen: it binds to the notification Service through a ServiceConnection and turns its
 * OpenVPN state and elapsed-time callbacks into the connect button, IP label, timer and progress
 * bar. Each onResume reloads the server and auto-connect settings, opens a fresh connection
 * (closed again in onPause), asks the HTTP client for account status and writes it into the active
 * account's storage, and retries pending purchases. Header and progress colours come from
 * MainFragmentViewModel, observed from onViewCreated, so the view model must exist before
 * onActivityCreated calls updateExpirationDate. The host activity must implement
 * OnFragmentInteractionListener and be a MainActivity.
 */
package me.seed4.app.activities.mobile.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.VpnService;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.CompositeFragment;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.ApiProxy;
import me.seed4.app.http.model.MultiConnect;
import me.seed4.app.http.model.Status;
import me.seed4.app.http.model.Subscription;
import me.seed4.app.inapp.PaymentStore;
import me.seed4.app.inapp.PurchaseListener;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.account.AccountType;
import me.seed4.app.storage.payment.Payment;
import me.seed4.app.swipe.SwipeButton;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.log.Seed4MeLog;
import me.seed4.service.notification.Service;
import me.seed4.service.notification.ServiceConnection;
import me.seed4.service.vpn.OpenVPNState;

/**
 * Receives service state and connection-time callbacks as OpenVPNState.StateListener, and learns
 * that the binding is ready as IServiceConnectionListener. The state callbacks are posted to the
 * UI thread before they touch views.
 */
@AndroidEntryPoint
public class MainFragment extends Hilt_MainFragment implements OpenVPNState.StateListener, ServiceConnection.IServiceConnectionListener {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Host activity, set in onAttach and cleared in onDetach; every navigation helper checks it
     * for null first.
     */
    private OnFragmentInteractionListener listener;

    @Inject
    AutoConnect autoConnect;
    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;
    @Inject
    ServerInfo serverInfo;
    @Inject
    ClientInstance client;
    @Inject
    AccountManager accountManager;
    @Inject
    NetworkSettingsInteractor networkSettingsInteractor;
    @Inject
    Seed4MeLog log;
    @Inject
    AnalyticsLogger analyticsLogger;
    @Inject
    Payment payment;

    /**
     * Replaced with a new connection on every onResume and closed in onPause. Click handlers read
     * the bound Service from it and do nothing or re-enable the button while no service is bound.
     */
    private ServiceConnection connection;
    /**
     * Assigned in onViewCreated; updateExpirationDate, update and updateConnectionState all send
     * intents to it.
     */
    private MainFragmentViewModel viewModel;

    private Button connectButton;

    private TextView serverTextView;
    private TextView ipTextView;
    private TextView connectionTimeTextView;

    private LinearLayout topView;
    private CompositeFragment topFragment;
    private FrameLayout topFragmentView;

    private ProgressBar progressBar;
    private SwipeButton switchButton;

    /**
     * Set to true when the user starts a connect or disconnect here. It is cleared when CONNECTED,
     * DISCONNECTED or RECONNECTING arrives, so analytics outcome events are logged only for
     * attempts started from this screen.
     */
    private boolean initiated;
    /**
     * Short name of the chosen server, loaded in onResume; an empty string means none is chosen,
     * and updateConnectionState then keeps connecting disabled.
     */
    private String serverName;

    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(MainFragmentViewModel.class);

        // Tied to the view lifecycle, so emissions stop reaching the views once the view is
        // destroyed.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            showAppStatus(state.getAppStatus());
        });
    }

    /**
     * Maps each app status to a progress-bar background colour, a stripe colour and a header
     * colour; the header colour is also applied to the window status bar. Any status other than
     * Expired or Normal throws. Nothing happens while the fragment is detached.
     */
    private void showAppStatus(AppStatus state) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int progressBackColor;
        int progressStripeColor;
        int headerBackColor;
        switch (state) {
            case Expired:
                progressBackColor = ContextCompat.getColor(activity, R.color.progress_bar_expired);
                progressStripeColor = ContextCompat.getColor(activity, R.color.progress_bar_stripe_expired);
                headerBackColor = ContextCompat.getColor(activity, R.color.status_expired);
                break;
            case Normal:
                progressBackColor = ContextCompat.getColor(activity, R.color.progress_bar_normal);
                progressStripeColor = ContextCompat.getColor(activity, R.color.progress_bar_stripe_normal);
                headerBackColor = ContextCompat.getColor(activity, R.color.status_normal);
                break;
            default:
                throw new IllegalArgumentException("Unknown UI state " + state.name());
        }
        progressBar.setBackgroundColor(progressBackColor);
        progressBar.setStripeColor(progressStripeColor);
        topView.setBackgroundColor(headerBackColor);
        activity.getWindow().setStatusBarColor(headerBackColor);
    }

    /**
     * Finds and wires the views, puts a new CompositeFragment into the container, and hooks the
     * toolbar to the host's drawer. It then pushes the stored expiry to the view model and starts
     * the Service. A started service keeps running when the binding is closed in onPause.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LinearLayout serverButton = view.findViewById(R.id.serverButton);
        serverButton.setOnClickListener(v -> onServerClicked(MainFragment.this));
        serverTextView = view.findViewById(R.id.currentServer);

        ipTextView = view.findViewById(R.id.currentIp);
        connectButton = view.findViewById(R.id.connectButton);
        switchButton = view.findViewById(R.id.switchButton);
        // The swipe switch turns auto-connect on or off in the service; a toggle made before the
        // service is bound is not forwarded.
        switchButton.setOnStateChangeListener(on -> {
            Service service = connection.getService();
            if (service != null) {
                if (on) {
                    service.autoConnectOn();
                } else {
                    service.autoConnectOff();
                }
            }
        });
        connectionTimeTextView = view.findViewById(R.id.currentTimer);

        progressBar = view.findViewById(R.id.progressBar);

        topView = view.findViewById(R.id.topView);

        // Kept so that later code can call updateDate on it and snapshot can draw its view; it is
        // given this fragment before being committed.
        topFragment = new CompositeFragment();
        topFragment.setMainFragment(this);

        topFragmentView = view.findViewById(R.id.fragment_container_view);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_view, topFragment)
                .commit();

        // Выдвижная боковая шторка
        DrawerLayout drawer = ((MainActivity) activity).getDrawer();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        updateExpirationDate();

        Intent intent = new Intent(activity, Service.class);
        activity.startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.setTitle("");

        onMainOpened(MainFragment.this);

        analyticsLogger.logScreen("main_page", activity.getClass().getSimpleName());

        // Загружаем данные в контролы
        Account loadedAccount = accountManager.loadDeviceAccount();

        // Without active account storage the server name is empty, which shows the not-selected
        // text and disables connecting.
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage != null) {
            serverName = storage.loadServer();
        } else {
            serverName = "";
        }
        if (!serverName.isEmpty()) {
            serverTextView.setText(serverInfo.nameByShortName(serverName));
        } else {
            serverTextView.setText(R.string.main_server_not_selected);
        }
        // When auto-connect is enabled, the swipe switch replaces the connect button and starts at
        // the stored on/off position.
        boolean enabled = autoConnect.loadEnabled();
        connectButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        switchButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            boolean state = autoConnect.loadOn();
            switchButton.setOn(state);
        }

        // The connection reports back through onOpenStateChanged once it is open; only then are
        // the state listener and the initial state set.
        connection = new ServiceConnection(activity.getApplicationContext(), this);
        connection.open();

        // Starts an asynchronous status request; its result is saved and shown from the callback
        // in refresh.
        refresh(activity);

        // Регистрация push-уведомлений
        RegistrationHelper push = new RegistrationHelper();
        // Amazon push registration runs only when the Play Services check reports an error and the
        // Amazon check reports none; with Play Services available, nothing is registered here.
        if (push.checkPlayServices(activity) != RegistrationHelper.Error.No) {
            // Нет Google Play — пробуем Amazon
            if (push.checkAmazonServices() == RegistrationHelper.Error.No) {
                push.registerAmazon(activity, accountManager, log);
            }
        }

        // Следим за подпиской, и обновляем срок аккаунта
        PurchaseManager purchaseManager = new PurchaseManager(activity, accountManager, payment, log);
        // Of the callbacks, only onSetup and onRetry act. Setup success triggers a retry of
        // pending purchases for the device account name, or for null when no device account was
        // loaded.
        purchaseManager.setup(new PurchaseListener() {
            @Override
            public void onProducts(boolean success, @NonNull List<ProductInfo> infos, Object arg) {
            }

            @Override
            public void onPurchase(boolean success, Object arg) {
            }

            @Override
            public void onNotify(boolean newPurchases, boolean success, boolean change, @NonNull String productId, @NonNull String orderId, Object arg) {
            }

            @Override
            public void onConsume(boolean success, @NonNull String productSku, @NonNull String purchaseToken) {
            }

            @Override
            public void onSetup(boolean success) {
                if (success) {
                    purchaseManager.retry((loadedAccount != null) ? loadedAccount.getName() : null);
                }
            }

            @Override
            public void onRetry(boolean success, boolean warning, String productId, String orderId) {
                // Success banners and the follow-up work run only while the fragment is added;
                // warning and failure banners are shown either way.
                if (success) {
                    if (isAdded()) {
                        Banner.show(activity,
                                Banner.Type.Success,
                                activity.getString(R.string.payment_success_title),
                                activity.getString(R.string.payment_success_description)
                        );

                        analyticsLogger.logPurchase(orderId, productId);

                        // Extends the stored expiry by the period stored for this product, e.g.
                        // expiry 1,000 plus period 500 saves 1,500. The new value is then pushed
                        // to the view model as confirmed, and the top fragment's date is
                        // refreshed.
                        int period = PaymentStore.loadPeriod(productId, activity);
                        if (storage != null) {
                            long value = storage.loadExpires();
                            value = value + period;
                            storage.saveExpires(value);

                            viewModel.processIntent(new UiIntent.UpdateUiStatus(value, true));

                            topFragment.updateDate();
                        }

                        // Загружаем новый конфиг
                        String server = (storage != null) ? storage.loadServer() : null;
                        if (server != null) {
                            client.downloadNas(server, new ClientNasDownloadHandler() {
                                @Override
                                public void onSuccess(String profile) {
                                    openVpnProfileTemplate.save(profile);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                        }
                    }
                } else {
                    if (warning) {
                        Banner.show(activity,
                                Banner.Type.Warning,
                                activity.getString(R.string.payment_warning_title),
                                activity.getString(R.string.payment_warning_description)
                        );
                    } else {
                        Banner.show(activity,
                                Banner.Type.Failure,
                                activity.getString(R.string.payment_error_title),
                                activity.getString(R.string.payment_error_description)
                        );
                    }
                }
            }
        });

    }

    /**
     * Removes this fragment as a state listener before closing the connection, so the service
     * stops calling back into a paused screen; onResume adds it again through onOpenStateChanged.
     */
    @Override
    public void onPause() {
        super.onPause();

        // берем сервис
        if (connection != null) {
            Service service = connection.getService();
            if (service != null) {
                // убираем себя как слушателя
                service.removeStateListener(MainFragment.this);
            }
            connection.close();
        }
    }

    /**
     * A host that does not implement the listener fails fast here, with a message naming the
     * activity.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Reads the service from the field, not the parameter. On open it registers as listener and
     * fills the UI with the current state and time. With an active account it asks the service to
     * refresh and to enable its notification. When auto-connect is both enabled and on,
     * VpnService.prepare returns an intent only if user consent is still needed; the result of
     * that intent goes to the host activity with request code 701.
     */
    @Override
    public void onOpenStateChanged(ServiceConnection connection, boolean opened) {
        if (opened) {
            if (this.connection != null) {
                Service service = this.connection.getService();
                if (service != null) {

                    // устанавливаем себя как слушателя
                    service.addStateListener(MainFragment.this);

                    // первоначальное обновление
                    updateConnectionState(service.getState());
                    updateConnectionTime(service.getConnectionTime());

                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (accountManager.loadActiveAccount() != null) {
                        service.refresh();
                        service.notificationEnable();
                    }
                    if (autoConnect.loadOn() && autoConnect.loadEnabled()) {
                        Intent intent = VpnService.prepare(activity);
                        if (intent != null) {
                            activity.startActivityForResult(intent, 701); // авто коннект
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the service; the update is posted to the UI thread and dropped when the fragment
     * has no activity.
     */
    @Override
    public void serviceStateChanged(OpenVPNState.ServiceState state) {
        log.d("Service state changed: " + state);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> updateConnectionState(state));
        }
    }

    /**
     * Same threading rule as serviceStateChanged, for the elapsed-time counter.
     */
    @Override
    public void serviceConnectionTime(long time) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> updateConnectionTime(time));
        }
    }

    /**
     * Draws the top fragment's current view into a bitmap and sets it as the container's
     * background, so the container holds a still image of what was last on screen.
     */
    public void snapshot() {
        // Only what is on screen: a view that is not laid out (main not showing) has no size.
        if (topFragment != null && topFragmentView != null && topFragmentView.isLaidOut()) {
            Bitmap bitmap = loadBitmapFromView(topFragment.getView());
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            topFragmentView.setBackground(drawable);
        }
    }

    /**
     * An expiry of -1 means none is stored, as also when there is no active storage, and then the
     * view model is not told anything. The confirmed flag defaults to true.
     */
    public void updateExpirationDate() {
        long expires = -1;
        boolean confirmed = true;

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage != null) {
            expires = storage.loadExpires();
            confirmed = storage.loadConfirmed();
        }
        if (expires != -1) {
            viewModel.processIntent(new UiIntent.UpdateUiStatus(expires, confirmed));
        }
    }

    /**
     * On a 200 response, a missing subscription gives empty period and type and a null account. A
     * missing multi-connect block gives the policy defaults 1, 0, -1 and 3. Everything is passed
     * to update, and API proxy settings go to the network settings. A non-200 code or a failed
     * request changes nothing.
     */
    public void refresh(Activity activity) {
        client.status(new ClientStatusHandler() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 200) {
                    Subscription subscription = status.getSubscription();
                    boolean active = (subscription != null);
                    String period = active ? subscription.getPeriod() : "";
                    String type = active ? subscription.getType() : "";
                    String account = active ? subscription.getAccount() : null;
                    MultiConnect portSelect = status.getMultiConnect();
                    boolean multi = (portSelect!= null);
                    // These four fallbacks become the stored multi-connect values through update,
                    // so they are what later reads see when the server sends no multi-connect
                    // block.
                    long nasSelectPolicy = multi ? portSelect.getNasSelectPolicy() : 1L;
                    long portSelectPolicy = multi ? portSelect.getPortSelectPolicy() : 0L;
                    long poolSizePolicy = multi ? portSelect.getPoolSizePolicy() : -1L;
                    long preAuthTimeoutPolicy = multi ? portSelect.getPreAuthTimeout() : 3L;
                    MainFragment.this.update(activity,
                            status.getExpires(),
                            status.getConfirmed(),
                            status.getBalance(),
                            active,
                            period, type, account,
                            nasSelectPolicy, portSelectPolicy, poolSizePolicy, preAuthTimeoutPolicy
                    );
                    ApiProxy proxy = status.getApiProxy();
                    if (proxy != null) {
                        String method = proxy.getMethod();
                        // A null proxy method leaves the previous setting as it was; the pool size
                        // and the pre-auth timeout are always overwritten.
                        if (method != null) {
                            networkSettingsInteractor.setProxyMethod(method);
                        }
                        networkSettingsInteractor.setPoolSize(proxy.getPoolSize());
                        networkSettingsInteractor.setPreAuthTimeout(proxy.getPreAuthTimeout());
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Tells the host that the main screen is showing; called from every onResume.
     */
    private void onMainOpened(Fragment fragment) {
        if (listener != null) {
            listener.onMainFragmentOpened(fragment);
        }
    }

    /**
     * Email accounts pass their stored confirmed flag. Other account types, and the case of no
     * active account, pass true.
     */
    private void onExtendClicked(Fragment fragment) {
        if (listener != null && getActivity() != null) {
            Account account = accountManager.loadActiveAccount();
            if (account != null && account.getType() == AccountType.Email) {
                AccountStorage storage = accountManager.getAccountStorage(account);
                boolean confirmed = storage.loadConfirmed();
                listener.onPaymentButtonClicked(fragment, confirmed);
            } else {
                listener.onPaymentButtonClicked(fragment, true);
            }
        }
    }

    /**
     * Uses the same confirmed rule as onExtendClicked, but opens server selection.
     */
    private void onServerClicked(Fragment fragment) {
        if (listener != null && getActivity() != null) {
            Account account = accountManager.loadActiveAccount();
            if (account != null && account.getType() == AccountType.Email) {
                AccountStorage storage = accountManager.getAccountStorage(account);
                boolean confirmed = storage.loadConfirmed();
                listener.onServerButtonClicked(fragment, confirmed);
            } else {
                listener.onServerButtonClicked(fragment, true);
            }
        }
    }

    private void onSetupClicked(Fragment fragment) {
        if (listener != null) {
            listener.onSetupButtonClicked(fragment);
        }
    }

    /**
     * The button is disabled first so a double tap cannot start twice. It is re-enabled only if
     * the expiry dialog stopped the connect or the service is not bound yet. Otherwise it stays
     * disabled until the service reports a state.
     */
    private void onConnectClicked(View v) {
        connectButton.setEnabled(false);
        if (showExpiredAlert()) {
            connectButton.setEnabled(true);
            return;
        }
        Service service = connection.getService();
        if (service == null) {
            connectButton.setEnabled(true);
            return;
        }
        initiated = true;
        service.start();
    }

    /**
     * The stored expiry is compared with the current time in Unix seconds; -1 counts as never
     * expiring. Example: expiry 1,700,000,000 and now 1,700,000,100 shows the dialog and returns
     * true. An expiry equal to now is not yet expired, because the test is strictly greater.
     */
    private boolean showExpiredAlert() {
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        long value = storage.loadExpires();
        if (value == -1) {
            return false;
        }
        // toMillis(false) gives milliseconds since the epoch, and dividing by 1000 gives the
        // seconds that the stored expiry uses.
        Time time = new Time("UTC");
        time.setToNow();
        long now = time.toMillis(false) / 1000; // Эпоха Unix
        if (now > value) {
            AlertDialog dialog = createExpiredAlert();
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * The extend button goes through onExtendClicked to the payment screen; the close button only
     * dismisses the dialog.
     */
    private AlertDialog createExpiredAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.main_alert_expired_title);
        builder.setMessage(R.string.main_alert_expired_description);
        builder.setPositiveButton(R.string.main_alert_expired_button_extend, (d, w) -> {
            onExtendClicked(MainFragment.this);
        });
        builder.setNegativeButton(R.string.main_alert_expired_button_close, (d, w) -> {
        });
        return builder.create();
    }

    /**
     * Without a bound service the tap is ignored. Otherwise the button stays disabled until the
     * service reports DISCONNECTED, whose branch enables it again.
     */
    private void onDisconnectClicked(View v) {
        Service service = connection.getService();
        if (service == null) {
            return;
        }
        connectButton.setEnabled(false); // до подтверждения с сервиса
        progressBar.setMoving(true);
        service.stop();
        analyticsLogger.logAction("connection", "disconnect", "attempt");
        initiated = true;
    }

    /**
     * The subscription account name is put into the formatted description; the login button leads
     * to the setup screen.
     */
    private AlertDialog createSubscriptionNotificationAlert(Activity activity, String hash) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.main_alert_subscription_notification_title);

        Resources resources = activity.getResources();
        builder.setMessage(String.format(resources.getString(R.string.main_alert_subscription_notification_description), hash));
        builder.setPositiveButton(R.string.main_alert_subscription_notification_button_login, (d, w) -> {
            onSetupClicked(MainFragment.this);
        });
        builder.setNegativeButton(R.string.main_alert_subscription_notification_button_later, (d, w) -> {
        });
        return builder.create();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05.
     * Hours do not wrap at 24, so 90000 shows 25:00:00.
     */
    private void updateConnectionTime(long connectionTime) {

        // расчёт прошедшего времени

        int timerVal = (int) connectionTime;
        int seconds = timerVal % 60;
        int minutes = timerVal / 60 % 60;
        int hours = timerVal / 3600;

        String clockString = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        // показываем текст

        connectionTimeTextView.setText(clockString);
    }

    /**
     * Does nothing without an active account. Otherwise it saves every status field to that
     * account's storage. A confirmed account also gets the new expiry saved and pushed to the view
     * model, and the profile template is deleted when a known earlier expiry differs from it. An
     * unconfirmed account pushes expiry 0 as unconfirmed and keeps the stored expiry.
     */
    private void update(Activity activity, final long expires, final boolean confirmed, final float balance, final boolean active, final String period, final String type, final String account, final long nasSelect, final long portSelect, final long poolSize, final long preAuthTimeout) {
        Account active_account = accountManager.loadActiveAccount();
        if (active_account != null) {
            AccountStorage storage = accountManager.getAccountStorage(active_account);
            storage.saveConfirmed(confirmed);
            storage.saveBalance(balance);
            storage.saveSubscriptionActive(active);
            storage.saveSubscriptionPeriod(period);
            storage.saveSubscriptionType(type);
            storage.saveSubscriptionAccount(account);
            storage.saveMultiConnectServerSelect(nasSelect);
            storage.saveMultiConnectPortSelect(portSelect);
            storage.saveMultiConnectPoolSize(poolSize);
            storage.saveMultiConnectPreAuthTimeout(preAuthTimeout);
            if (confirmed) {
                long previous = storage.loadExpires();
                storage.saveExpires(expires);
                viewModel.processIntent(new UiIntent.UpdateUiStatus(expires, true));
                topFragment.updateDate();
                if (previous != -1 && previous != expires) {
                    openVpnProfileTemplate.delete(); // почистим, чтоб скачать заново
                }
            } else {
                viewModel.processIntent(new UiIntent.UpdateUiStatus(0, false));
                topFragment.updateDate();
            }
            // уведомим, если изменилось имя подписки, и не обрабатывали уже такое событие
            if (active && account != null && !account.equals(active_account.getName()) && !storage.loadSubscriptionNotification()) {
                AlertDialog dialog = createSubscriptionNotificationAlert(activity, account);
                dialog.show();
                storage.saveSubscriptionNotification(true);
            }
        }
    }

    /**
     * Until a server is chosen, every state keeps the button disabled and the IP label in the
     * disconnected text. Each DISCONNECTED or CONNECTED state replaces the button's click
     * listener, so what a tap does follows the last state seen.
     */
    private void updateConnectionState(OpenVPNState.ServiceState state) {
        if (serverName.isEmpty()) { // сервер не выбран - ждём
            connectButton.setEnabled(false);
            ipTextView.setText(R.string.main_ip_disconnected);
            return;
        }

        switch (state) {
            // RESOLVE logs a connect attempt when it was started here, then falls through to the
            // shared connecting display.
            case RESOLVE:
                if (initiated && isAdded()) {
                    analyticsLogger.logAction("connection", "connect", "attempt");
                }
                // no break
            case WAIT:
            case CONNECTING:
            case ASSIGN_IP:
            case GET_CONFIG:
                ipTextView.setText(R.string.main_ip_connecting);
                connectButton.setText(R.string.main_connect_button);
                connectButton.setEnabled(false); // до подтверждения с сервиса
                progressBar.setMoving(true);
                break;

            // A reconnect after a user-started attempt counts as a failed connect; the views are
            // left as they were.
            case RECONNECTING:
                if (initiated) {
                    if (isAdded()) {
                        analyticsLogger.logAction("connection", "connect", "failure");
                    }
                    initiated = false;
                }
                break;

            // Resets the button, the progress bar and the timer. It then rereads the stored
            // account values and runs update again, which pushes the expiry status to the view
            // model once more and leaves the auto-connect switch matching its stored state.
            case DISCONNECTED:
                viewModel.processIntent(new UiIntent.SwitchShadowMode(true));

                ipTextView.setText(R.string.main_ip_disconnected);
                connectButton.setEnabled(true);
                connectButton.setText(R.string.main_connect_button);
                connectButton.setOnClickListener(v -> {
                    onConnectClicked(v);
                });
                progressBar.setMoving(false);
                updateConnectionTime(0); // сброс таймера

                if (initiated) {
                    if (isAdded()) {
                        analyticsLogger.logAction("connection", "disconnect", "success");
                    }
                    initiated = false;
                }
                // Цвет прогрессбара когда отключились VPN
                Activity activity = getActivity();
                if (activity == null) {
                    break;
                }

                AccountStorage storage = accountManager.getStorageForActiveAccount();
                boolean confirmed = storage.loadConfirmed();
                long expires = storage.loadExpires();
                float balance = storage.loadBalance();
                boolean active = storage.loadSubscriptionActive();
                String type = storage.loadSubscriptionType();
                String period = storage.loadSubscriptionPeriod();
                long nasSelect = storage.loadMultiConnectServerSelect();
                long portSelect = storage.loadMultiConnectPortSelect();
                long poolSize = storage.loadMultiConnectPoolSize();
                long preAuthTimeout = storage.loadMultiConnectPreAuthTimeout();
                // The account name is passed as null, so the subscription notification dialog
                // cannot be shown from this path.
                update(activity, expires, confirmed, balance, active, period, type, null, nasSelect, portSelect, poolSize, preAuthTimeout);

                switchButton.setOn(autoConnect.loadOn());
                break;

            // Shows the service's remote IP, turns the button into disconnect and, for a connect
            // started here, logs success.
            case CONNECTED:
                viewModel.processIntent(new UiIntent.SwitchShadowMode(false));

                if (connection != null && connection.getService() != null) {
                    ipTextView.setText(connection.getService().getRemoteIp());
                }
                connectButton.setEnabled(true);
                connectButton.setText(R.string.main_disconnect_button);
                connectButton.setOnClickListener(v -> {
                    onDisconnectClicked(v);
                });
                progressBar.setMoving(false);

                if (getActivity() != null) {
                    switchButton.setOn(autoConnect.loadOn());
                }

                if (initiated) {
                    if (isAdded()) {
                        analyticsLogger.logAction("connection", "connect", "success");
                    }
                    initiated = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Renders the view at its current size into a new ARGB bitmap. Bitmap.createBitmap rejects a
     * zero width or height, which is why snapshot requires a laid-out view.
     */
    private static Bitmap loadBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(c);
        return b;
    }

    /**
     * Navigation callbacks the host activity provides. Where a confirmed flag is passed, it is the
     * email account's confirmation state, or true for other account types. This fragment itself
     * calls onMainFragmentOpened, onServerButtonClicked, onPaymentButtonClicked and
     * onSetupButtonClicked.
     */
    public interface OnFragmentInteractionListener {
        void onMainFragmentOpened(Fragment fragment);

        void onNetworkButtonClicked(Fragment fragment);

        void onServerButtonClicked(Fragment fragment, boolean confirmed);

        void onPaymentButtonClicked(Fragment fragment, boolean confirmed);

        void onShareButtonClicked(Fragment fragment, boolean confirmed);

        void onProfileButtonClicked(Fragment fragment, boolean confirmed);

        void onSetupButtonClicked(Fragment fragment);

        void onSupportButtonClicked();
    }
}
