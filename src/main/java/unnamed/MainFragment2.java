/*
 * Drives a VPN main screen with a connect button, progress bar and connection timer, an expiry
 * button, and a five-column grid holding one server per country. onActivityCreated binds the views
 * and click handlers, starts Service and creates a DeviceInfoLoader. Once onVpnBound reports the
 * binding, the fragment listens for state changes. State and timer callbacks hop to the UI thread
 * before showState and showElapsedTime redraw. onResume reloads the stored server, the remote
 * account status and the server list. The connectionRequested flag ties a connect or disconnect
 * request from this screen to the later state that logs its outcome to Analytics.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.leanback.R;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nikartm.button.FitButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import me.seed4.app.S4Application;
import me.seed4.app.button.NiceButton;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVPNState;

/**
 * The host Activity must implement VpnFragmentListener, or onAttach throws. The public view fields
 * are null until onActivityCreated assigns them, so methods that touch them assume that point has
 * passed.
 */
public class MainFragment2 extends Fragment implements DeviceInfoLoader.VpnSessionListener, OpenVPNState.StateListener {

    public RelativeLayout mainLayout;
    public ScrollView scrollView;
    public TextView timerText;
    public VerticalGridView serversGrid;
    public FitButton expiryButton;
    /**
     * Service address of the chosen server, as read from the Account. onActivityCreated sets it to
     * the empty string, and empty means no server is chosen; showState, listener_x and onResume
     * all test for that.
     */
    public String server;
    public NiceButton connectButton;
    public ProgressBar progressBar;
    public DeviceInfoLoader deviceInfoLoader;
    public VpnFragmentListener mListener;
    public ServerAdapter serverAdapter;
    public TextView serverText;
    public TextView buttonText;
    /**
     * Set when the user starts or stops the VPN from this screen. showState logs the matching
     * outcome on the next DISCONNECTED, CONNECTED or RECONNECTING state and clears the flag.
     * RESOLVE logs an attempt without clearing it.
     */
    public boolean connectionRequested = false;

    public MainFragment2() {
        // Required empty public constructor
    }

    /**
     * Static accessors used by the inner adapter and the callbacks. Each one returns the field's
     * value at the moment of the call, not a value taken earlier.
     */
    public static DeviceInfoLoader getDeviceInfoLoader(MainFragment2 fragment) {
        return fragment.deviceInfoLoader;
    }

    public static ScrollView getScrollView(MainFragment2 fragment) {
        return fragment.scrollView;
    }

    public static NiceButton getConnectButton(MainFragment2 fragment) {
        return fragment.connectButton;
    }

    public static ProgressBar getProgressBar(MainFragment2 fragment) {
        return fragment.progressBar;
    }

    public static TextView getServerText(MainFragment2 fragment) {
        return fragment.serverText;
    }

    public static TextView getButtonText(MainFragment2 fragment) {
        return fragment.buttonText;
    }

    public static void updateAccountOf(MainFragment2 fragment, Activity activity, long expires, boolean confirmed, float balance, boolean subsActive, String subsPeriod, String subsType, String subsAcc) {
        fragment.updateAccount(activity, expires, confirmed, balance, subsActive, subsPeriod, subsType, subsAcc);
    }

    public static ServerAdapter getServerAdapter(MainFragment2 fragment) {
        return fragment.serverAdapter;
    }

    /**
     * Fetches the server list asynchronously. On success the adapter replaces its list,
     * deduplicated by country, and redraws. On failure the current grid stays unchanged.
     */
    public final void loadServers() {
        ServerListApi.fetchServers(new ServerListCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(ArrayList<DeviceInfo> list) {
                getServerAdapter(MainFragment2.this).setServers(list);
            }
        });
    }

    /**
     * Requests the account status and passes it to updateAccount only when the response status is
     * 200. With no subscription product, subsActive is false, period and type become empty strings
     * and subsAcc becomes null. A failure or any other status changes nothing.
     */
    public final void loadAccountStatus(Activity activity) {
        ApiClient.fetchAccountStatus(new AccountStatusCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(AccountStatusResponse response) {
                if (response.status == 200) {
                    PaymentProduct product = response.subscription;
                    boolean hasProduct = product != null;
                    String subsPeriod = hasProduct ? product.subsPeriod : "";
                    String subsType = hasProduct ? product.subsType : "";
                    String subsAcc = hasProduct ? product.subsAcc : null;
                    updateAccountOf(MainFragment2.this, activity, response.expires, response.confirmed, response.balance, hasProduct, subsPeriod, subsType, subsAcc);
                }

            }
        });
    }

    /**
     * Copies the values into the stored Account, then redraws the status colours and the renew
     * button. Nothing is stored or drawn when no Account exists. An unconfirmed account is drawn
     * with expiry 0 and marked inactive, and its stored expiry keeps its old value.
     */
    public final void updateAccount(final Activity activity, final long expires, final boolean confirmed, final float balance, final boolean subsActive, final String subsPeriod, final String subsType, final String subsAcc) {
        S4Application application = (S4Application) activity.getApplication();
        Account account = AccountStore.getAccount(application.getApplicationContext());
        if (account == null) {
            return;
        }

        account.setConfirmed(application.getApplicationContext(), confirmed);
        account.setBalance(application.getApplicationContext(), balance);
        account.setSubsActive(application.getApplicationContext(), subsActive);
        account.setSubsPeriod(application.getApplicationContext(), subsPeriod);
        account.setSubsType(application.getApplicationContext(), subsType);
        account.setSubsAcc(application.getApplicationContext(), subsAcc);
        if (confirmed) {
            // Read before setExpires overwrites it. A stored value of -1 skips the re-import
            // below. Only a real change, such as 1000 to 2000, triggers importConfig.
            long previousExpires = account.getExpires(activity.getApplicationContext());
            account.setExpires(application.getApplicationContext(), expires);
            this.updateStatusColors(expires, true);
            this.updateRenewButton(expires, true);
            // Re-import the VPN configuration when the expiry date changed
            if (previousExpires != -1L && previousExpires != expires) {
                ConfigImporter.importConfig(activity);
            }
        } else {
            this.updateStatusColors(0L, false);
            this.updateRenewButton(0L, false);
        }

    }

    /**
     * Thin wrappers used as listener targets; each one forwards to the public method that does the
     * work.
     */
    private void onConnectClickWhileDisconnected(View view) {
        this.listener_x(view);
    }

    private void onConnectClickWhileDisconnected2(View view) {
        this.listener_x(view);
    }

    private void onDisconnectClick(View view) {
        this.disconnect(view);
    }

    /**
     * Any focus gain on the grid moves the selection to position 0, so focus entering the grid
     * from above lands on the first cell.
     */
    private void checkFocusedPosition1(View view, boolean hasFocus) {
        if (hasFocus) {
            this.serversGrid.setSelectedPosition(0);
        }

    }

    private void focusServersGrid() {
        this.serversGrid.requestFocus();
    }

    private void showStage2(long duration) {
        this.showElapsedTime(duration);
    }

    private void onStateChanged2(OpenVPNState.ServiceState state) {
        this.showState(state);
    }

    /**
     * On a successful bind, registers this fragment for state changes and redraws the current
     * state with the timer at zero. Refresh and notification requests go to the service only when
     * the fragment still has an Activity and an Account is stored. An unbind or a missing service
     * does nothing.
     */
    @Override
    public void onVpnBound(DeviceInfoLoader loader, boolean bound) {
        if (bound && this.deviceInfoLoader != null) {
            Service service = this.deviceInfoLoader.getService();
            if (service != null) {
                service.addStateListener(this);
                this.showState(service.getState());

                this.showElapsedTime(0L);
                Activity activity = this.getActivity();
                if (activity != null && AccountStore.getAccount(activity.getApplicationContext()) != null) {
                    service.requestVpnRefresh();
                    service.requestNotificationEnable();
                }
            }
        }

    }

    /**
     * The redraw is posted to the UI thread because Android views may only be changed there. Once
     * the fragment is detached, getActivity() returns null and the tick is dropped.
     */
    @Override
    public void onTimeChanged(final long duration) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFragment2.this.showStage2(duration);
                }
            });
        }

    }

    /**
     * Uses the same hand-off as onTimeChanged: state changes are drawn on the UI thread and
     * dropped while no Activity is attached.
     */
    @Override
    public void onStateChanged(final OpenVPNState.ServiceState state) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFragment2.this.onStateChanged2(state);
                }
            });
        }

    }

    /**
     * One grid cell, showing a flag and a country name for one service address. The click, key and
     * focus listeners are set once in the constructor, but they read serviceAddress and position
     * when they fire. A recycled holder therefore acts on whichever server it is currently bound
     * to.
     */
    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public String serviceAddress;
        /**
         * Records a first DPAD_UP press on the top row. It is reset on each rebind and after the
         * second press.
         */
        public boolean upPressed;
        public ImageView flagImage;
        public TextView mainText;
        public Context context;

        /**
         * Receives the fragment's shared views and loader so that picking a server can update the
         * main screen directly.
         */
        public ServerViewHolder(View itemView, final Context context, final DeviceInfoLoader loader, final ScrollView scrollView, final NiceButton connectButton, final ProgressBar progressBar, final TextView serverText, final TextView buttonText) {
            super(itemView);
            this.itemView.setFocusable(true);
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ServerViewHolder.this.onFocusChanged(view, hasFocus);
                }
            });
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerViewHolder.this.onItemClick(context, serverText, loader, connectButton, progressBar, buttonText, scrollView, view);
                }
            });
            this.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    return ServerViewHolder.this.handleKey(scrollView, connectButton, view, keyCode, event);
                }
            });
            this.flagImage = (ImageView) itemView.findViewById(2131296700);
            this.mainText = (TextView) itemView.findViewById(2131296701);
            this.context = context;
        }

        private void onFocusChanged(View view, boolean hasFocus) {
            this.setFocused(hasFocus);
        }

        /**
         * Picking a server stores it in the Account, shows its country name, logs a manual choice
         * and requests a new configuration. The context is cast to Activity for Analytics, so it
         * must be one or the cast throws. The screen then scrolls to the top, and after a 100 ms
         * delay focus moves to the connect button.
         */
        private void onItemClick(Context context, TextView serverText, DeviceInfoLoader loader, NiceButton connectButton, final ProgressBar progressBar, TextView buttonText, ScrollView scrollView, View view) {
            Account account = AccountStore.getAccount(context);
            if (account != null) {
                account.setServer(context, this.serviceAddress);
            }

            serverText.setText(CountryCodes.getCountryNameResource(this.serviceAddress));
            Analytics.logEvent("server", this.serviceAddress, "manual", (Activity) context);
            ApiClient.fetchNasDownload(new ConfigImporterListener() {


                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String config) {
                    ConfigImporter importer = new ConfigImporter(config);
                    ConfigImporter.importVPNConfig(context, importer);

                }



            });

            Service service = loader.getService();
            // Only a CONNECTED VPN is stopped and shown as in progress. In any other state, or
            // with no service, the new server is only stored and nothing is started here.
            if (service != null && service.getState() == OpenVPNState.ServiceState.CONNECTED) {
                service.requestVpnStop();
                connectButton.setButtonProgressActive(true);
                progressBar.setMoving(true);
                buttonText.setText(2131755256);
            }

            scrollView.smoothScrollTo(0, 0);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectButton.requestFocus();
                }
            }, 100L);
        }

        // On the top row the first DPAD_UP press is swallowed, the second scrolls back to the connect button
        private boolean handleKey(ScrollView scrollView, NiceButton connectButton, View view, int keyCode, KeyEvent event) {
            // position < 5 is the first row of the five-column grid. For example, position 3
            // qualifies, while position 7 returns false and is handled by the default key
            // handling.
            if (keyCode == 19 && this.position < 5) {
                if (!this.upPressed) {
                    this.upPressed = true;
                    return true;
                } else {
                    scrollView.smoothScrollTo(0, 0);
                    ( new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectButton.requestFocus();
                        }
                    }, 100L);
                    this.upPressed = false;
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Called on every bind, so a half-finished DPAD_UP sequence never carries over to a
         * recycled cell.
         */
        public void setPosition(int position) {
            this.position = position;
            this.upPressed = false;
        }

        /**
         * A focused cell shows full-opacity text and a 120 dp flag with no margin. An unfocused
         * cell dims the text to 50% and the flag to 70%, and shrinks the flag to 100 dp with 10 dp
         * margins. 100 + 10 + 10 still spans 120 dp on each side.
         */
        public void setFocused(boolean focused) {
            if (focused) {
                this.mainText.setAlpha(1.0F);
                this.itemView.setBackgroundColor(0);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.flagImage.getLayoutParams();
                // Unit 1 converts dp to pixels for the display density; for example, 120 dp at
                // density 2.0 gives 240 px.
                layoutParams.width = layoutParams.height = (int) TypedValue.applyDimension(1, 120.0F, this.context.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, 0);
                this.flagImage.setLayoutParams(layoutParams);
                this.flagImage.setAlpha(1.0F);
            } else {
                this.mainText.setAlpha(0.5F);
                this.itemView.setBackgroundColor(0);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.flagImage.getLayoutParams();
                int size = (int) TypedValue.applyDimension(1, 100.0F, this.context.getResources().getDisplayMetrics());
                int margin = (int) TypedValue.applyDimension(1, 10.0F, this.context.getResources().getDisplayMetrics());
                layoutParams.height = size;
                layoutParams.width = size;
                layoutParams.setMargins(margin, margin, margin, margin);
                this.flagImage.setLayoutParams(layoutParams);
                this.flagImage.setAlpha(0.7F);
            }
        }

        /**
         * Both the country name and the flag are looked up from the service address through
         * CountryCodes.
         */
        public void bindPreference(String serviceAddress) {
            this.serviceAddress = serviceAddress;
            this.mainText.setText(CountryCodes.getCountryNameResource(serviceAddress));
            this.flagImage.setImageResource(CountryCodes.getFlagResource(serviceAddress));
        }
    }

    /**
     * An inner class, so onCreateViewHolder can hand the fragment's views and loader to each
     * holder. While selectedPosition is -1, no position matches and each bound cell is drawn
     * unfocused until focus listeners restyle it.
     */
    public class ServerAdapter extends RecyclerView.Adapter {
        public int selectedPosition = -1;
        public ArrayList<DeviceInfo> serviceList;

        public ServerAdapter(ArrayList<DeviceInfo> serviceList) {
            this.serviceList = this.uniqueByCountry(serviceList);
        }

        // Keeps only the first server of each country
        public final ArrayList<DeviceInfo> uniqueByCountry(ArrayList<DeviceInfo> list) {
            ArrayList countryCodes = new ArrayList();
            ArrayList<DeviceInfo> result = new ArrayList<>();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                DeviceInfo info = (DeviceInfo) iterator.next();
                // Codes are compared with equals, so for a list with country codes de, fr, de the
                // result holds the first de entry and fr, in their original order.
                if (!countryCodes.contains(info.countryCode)) {
                    result.add(info);
                    countryCodes.add(info.countryCode);
                }
            }

            return result;
        }

        /**
         * Replaces the whole list and redraws every cell, keeping the response order minus
         * duplicates.
         */
        public void setServers(ArrayList<DeviceInfo> list) {
            this.serviceList = this.uniqueByCountry(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.serviceList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every bind resets the address, style and position, because holders are reused for
            // other rows.
            ServerViewHolder viewHolder = (ServerViewHolder) holder;
            viewHolder.bindPreference(this.serviceList.get(position).countryCode);
            viewHolder.setFocused(position == this.selectedPosition);
            viewHolder.setPosition(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493034, (ViewGroup) null);
            return new ServerViewHolder(view, parent.getContext(), MainFragment2.getDeviceInfoLoader(MainFragment2.this), MainFragment2.getScrollView(MainFragment2.this), MainFragment2.getConnectButton(MainFragment2.this), MainFragment2.getProgressBar(MainFragment2.this), MainFragment2.getServerText(MainFragment2.this), MainFragment2.getButtonText(MainFragment2.this));
        }
    }

    /**
     * Implemented by the host Activity, which onAttach enforces. Each callback receives this
     * fragment.
     */
    public interface VpnFragmentListener {
        void onOpenAccountSetup(Fragment frag);

        void onRequestRenew(Fragment frag);

        void onRequestConnect(Fragment frag);
    }



    /**
     * Draws the stored expiry without a network call. With no Account, or a stored expiry of -1,
     * nothing is redrawn and the views keep their current look.
     */
    public final void loadAccountSettings(Activity activity) {
        long accountExpires = -1L;
        boolean active = true;
        S4Application application = (S4Application)activity.getApplication();
        Account account = AccountStore.getAccount(application.getApplicationContext());
        if (account != null) {
            accountExpires = account.getExpires(application.getApplicationContext());
            active = account.isConfirmed(application.getApplicationContext());
        }

        if (accountExpires != -1L) {
            this.updateStatusColors(accountExpires, active);
            this.updateRenewButton(accountExpires, active);
        }

    }

    /**
     * expires is in seconds since the epoch and is compared with the current UTC time, also cut to
     * seconds. It is multiplied by 1000 only for formatting. There are three cases: active and not
     * yet past shows the date, active and past shows one message, and inactive shows another. For
     * example, now 1000 and expires 1000 still shows the date, because the test is now <= expires.
     */
    public final void updateRenewButton(long expires, boolean active) {
        Time nowTime = new Time("UTC");
        nowTime.setToNow();
        long now = nowTime.toMillis(false) / 1000L;
        if (active) {
            if (now <= expires) {
                this.expiryButton.b(0);
                this.expiryButton.c(this.getResources().getDrawable(2131165871));
                this.expiryButton.d(0);
                this.expiryButton.f(this.formatDate(expires * 1000L));
            } else {
                this.expiryButton.b(0);
                this.expiryButton.c(this.getResources().getDrawable(2131165888));
                this.expiryButton.d(0);
                this.expiryButton.e(2131755489);
            }
        } else {
            this.expiryButton.b(0);
            this.expiryButton.c(this.getResources().getDrawable(2131165888));
            this.expiryButton.d(0);
            this.expiryButton.e(2131755488);
        }

        this.expiryButton.g(0);
    }


    /**
     * Chooses one of two colour sets for the progress bar and the background. The first set is
     * used only when the account is active and now is strictly past accountExpires. An inactive
     * account, which updateAccount passes for unconfirmed ones, always gets the second set.
     */
    public final void updateStatusColors(long accountExpires, boolean active) {
        Time time = new Time("UTC");
        time.setToNow();
        boolean expired = time.toMillis(false) / 1000L > accountExpires && active;
        if (expired) {
            this.progressBar.setBackgroundColor(Color.parseColor("#ffff9e3e"));
            this.progressBar.setStripeColor(Color.parseColor("#ffb47521"));
            this.mainLayout.setBackgroundColor(Color.parseColor("#ffcc9316"));
        } else {
            this.progressBar.setBackgroundColor(Color.parseColor("#ff70993d"));
            this.progressBar.setStripeColor(Color.parseColor("#ff4d7321"));
            this.mainLayout.setBackgroundColor(Color.parseColor("#ff558a14"));
        }

    }

    private void onAccountClick(View view) {
        this.openAccountSetup();
    }

    private void onRenewClick(View view) {
        this.requestRenew();
    }

    private void onListenerRequestClick(View view) {
        this.requestConnect();
    }

    private void onExpiredConfirm(DialogInterface dialog, int which) {
        this.openAccountSetup();
    }

    /**
     * Builds a two-button dialog: the positive button opens account setup through the listener,
     * and the negative one only closes it.
     */
    public final AlertDialog createExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(2131755228);
        builder.setMessage(2131755227);
        builder.setPositiveButton(2131755226, (dialog1, which) -> this.onExpiredConfirm(dialog1, which));
        builder.setNegativeButton(2131755225, (dialog1, which) -> { });
        return builder.create();
    }

    /**
     * Has a side effect: a past expiry shows the expired dialog as well as returning true, so each
     * true result has already shown it once. A stored expiry of -1 counts as not expired. The
     * method needs an attached Activity and a stored Account; listener_x checks the Account before
     * calling it.
     */
    public final boolean isAccountExpired() {
        Activity activity = this.getActivity();
        S4Application application = (S4Application)activity.getApplication();
        Account account = AccountStore.getAccount(application.getApplicationContext());
        long expiryTime = account.getExpires(application.getApplicationContext());
        if (expiryTime == -1L) {
            return false;
        } else {
            Time currentTime = new Time("UTC");
            currentTime.setToNow();
            long currentTimeInMillis = currentTime.toMillis(false);
            long currentTimeInSeconds = currentTimeInMillis / 1000L;
            if (currentTimeInSeconds > expiryTime) {
                this.createExpiredDialog().show();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Shows progress before asking the service to stop, then sets connectionRequested so the next
     * DISCONNECTED state logs a success. Without a service nothing changes. deviceInfoLoader is
     * assigned only at the end of onActivityCreated.
     */
    public final void disconnect(View view) {
        Service service = this.deviceInfoLoader.getService();
        if (service == null) {
            return;
        }
        this.connectButton.setButtonProgressActive(true);
        this.progressBar.setMoving(true);
        this.buttonText.setText(2131755256);
        service.requestVpnStop();
        Analytics.logEvent("connection", "disconnect", "attempt", this.getActivity());
        this.connectionRequested = true;
    }

    /**
     * These three methods forward to the host Activity and do nothing after onDetach clears
     * mListener.
     */
    public final void openAccountSetup() {
        if (this.mListener != null) {
            this.mListener.onOpenAccountSetup(this);
        }
    }

    public final void requestRenew() {
        if (this.mListener != null) {
            this.mListener.onRequestRenew(this);
        }

    }

    public final void requestConnect() {
        if (this.mListener != null) {
            this.mListener.onRequestConnect(this);
        }
    }

    /**
     * Connect path. Without an Account nothing happens. Without a chosen server, the screen
     * scrolls to the grid and focuses it after 100 ms instead of connecting. An expired account
     * shows the dialog and stops. Only after these checks is connectionRequested set and a start
     * requested; showState redraws the button as states arrive.
     */
    public final void listener_x(View view) {

        Account account = AccountStore.getAccount(this.getActivity());
        if (account == null) {
            return;
        }

        this.server = account.getServer(this.getActivity());
        if (this.server.isEmpty()) {
            // No server chosen yet: scroll down to the server grid
            this.scrollView.smoothScrollTo(0, 600);
            ( new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainFragment2.this.focusServersGrid();
                }
            }, 100L);
            return;
        }

        if (isAccountExpired()) {
            return;
        }

        Service service = this.deviceInfoLoader.getService();
        if (service == null) {
            return;
        }
        this.connectionRequested = true;
        service.requestVpnStart();

    }

    /**
     * With no server chosen, the button shows the idle state whatever the VPN reports. Otherwise
     * each case either finishes its own drawing and returns, or, like RESOLVE and the four setup
     * states, breaks out to the progress display at the end.
     */
    public final void showState(OpenVPNState.ServiceState state) {
        if (this.server.isEmpty()) {
            this.buttonText.setText(2131755255);
            this.connectButton.setButtonProgressActive(false);
            this.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragment2.this.onConnectClickWhileDisconnected(view);
                }
            });
            this.progressBar.setMoving(false);
        } else {
            switch (state) {
                // On disconnect, the timer is reset and the stored account is reapplied through
                // updateAccount, passing null as subsAcc. A success is logged only when a request
                // is pending, and the flag is then cleared.
                case DISCONNECTED: {
                    this.buttonText.setText(2131755255);
                    this.connectButton.setButtonProgressActive(false);
                    this.connectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainFragment2.this.onConnectClickWhileDisconnected2(view);
                        }
                    });
                    this.progressBar.setMoving(false);
                    this.showElapsedTime(0L);
                    Activity activity = this.getActivity();
                    if (activity != null) {
                        S4Application application = (S4Application) activity.getApplication();
                        Account account = AccountStore.getAccount(application.getApplicationContext());
                        if (account != null) {
                            boolean confirmed = account.isConfirmed(application.getApplicationContext());
                            long expires = account.getExpires(application.getApplicationContext());
                            float balance = account.getBalance(application.getApplicationContext());
                            boolean subsActive = account.isSubsActive(application.getApplicationContext());
                            String subsType = account.getSubsType(application.getApplicationContext());
                            this.updateAccount(activity, expires, confirmed, balance, subsActive, account.getSubsPeriod(application.getApplicationContext()), subsType, null);
                        }
                        if (this.connectionRequested) {
                            Analytics.logEvent("connection", "disconnect", "success", this.getActivity());
                            this.connectionRequested = false;
                            return;
                        }
                    }
                    return;
                }
                // Logs a connect attempt but keeps connectionRequested set, so a later CONNECTED
                // or RECONNECTING state can log the result. isAdded guards the Analytics call
                // while the fragment is detached.
                case RESOLVE:
                    if (this.connectionRequested && this.isAdded()) {
                        Analytics.logEvent("connection", "connect", "attempt", this.getActivity());
                    }
                    break;
                case WAIT:
                case CONNECTING:
                case ASSIGN_IP:
                case GET_CONFIG:
                    break;
                // Counts as a failed connect when a request is pending. The flag is cleared even
                // when the fragment is detached, and the button is left as it was.
                case RECONNECTING:
                    if (this.connectionRequested) {
                        if (this.isAdded()) {
                            Analytics.logEvent("connection", "connect", "failure", this.getActivity());
                        }
                        this.connectionRequested = false;
                        return;
                    }
                    return;
                // Shows the server name reported by the service and turns the button into a
                // disconnect button.
                case CONNECTED: {
                    DeviceInfoLoader loader = this.deviceInfoLoader;
                    if (loader != null) {
                        this.buttonText.setText(loader.getService().getServerName());
                    }
                    this.connectButton.setButtonProgressActive(false);
                    this.connectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainFragment2.this.onDisconnectClick(view);
                        }
                    });
                    this.progressBar.setMoving(false);
                    if (this.connectionRequested) {
                        if (this.isAdded()) {
                            Analytics.logEvent("connection", "connect", "success", this.getActivity());
                        }
                        this.connectionRequested = false;
                        return;
                    }
                    return;
                }
                // Any other state leaves the views unchanged.
                default:
                    return;
            }
            // Intermediate states: show progress
            this.buttonText.setText(2131755254);
            this.connectButton.setButtonProgressActive(true);
            this.progressBar.setMoving(true);
        }
    }

    /**
     * Treats the value as seconds and formats it as HH:MM:SS. For example, 3725 gives 01:02:05.
     * Hours do not wrap, so 90000 gives 25:00:00.
     */
    public final void showElapsedTime(long timeElapsed) {
        int timeElapsedInSeconds = (int) timeElapsed;
        int seconds = timeElapsedInSeconds % 60;
        int minutes = timeElapsedInSeconds / 60 % 60;
        int hours = timeElapsedInSeconds / 3600;
        String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        this.timerText.setText(formattedTime);
    }

    /**
     * Casts the host to VpnFragmentListener and rethrows a ClassCastException naming the host when
     * it does not implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.mListener = (VpnFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(2131493025, container, false);
    }

    /**
     * Binds every view, then draws the stored account colours, builds an empty five-column grid,
     * starts Service and creates the DeviceInfoLoader last. server is set to the empty string
     * here, so showState, listener_x and onResume can call isEmpty before any Account is read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstances) {
        super.onActivityCreated(savedInstances);
        View v = this.getView();
        connectButton = (NiceButton) v.findViewById(2131296401);
        scrollView = (ScrollView) v.findViewById(2131296679);
        serversGrid = (VerticalGridView) v.findViewById(2131296702);
        timerText = (TextView) v.findViewById(2131296716);

        serverText = (TextView) v.findViewById(2131296584);
        buttonText = (TextView) v.findViewById(2131296540);
        progressBar = (ProgressBar) v.findViewById(2131296661);
        expiryButton = (FitButton) v.findViewById(2131296717);
        mainLayout = (RelativeLayout) v.findViewById(R.id.main);
        timerText = (TextView) v.findViewById(2131296716);
        serverText = (TextView) v.findViewById(2131296584);
        server = "";
        buttonText = (TextView) v.findViewById(2131296540);
        this.connectButton.setOnClickListener(view -> MainFragment2.this.listener_x(view));
        FitButton buttonRenew = (FitButton) v.findViewById(2131296520);
        buttonRenew.setOnClickListener(view -> this.onRenewClick(view));
        FitButton buttonAccount = (FitButton) v.findViewById(2131296475);
        buttonAccount.setOnClickListener(view -> this.onAccountClick(view));
        FitButton buttonList = (FitButton) v.findViewById(2131296586);
        buttonList.setOnClickListener(view -> this.onListenerRequestClick(view));
        // Uses expiryButton, progressBar and mainLayout, so this call must come after the lookups
        // above.
        this.loadAccountSettings(this.getActivity());

        ArrayList preferenceList = new ArrayList();
        // Starts empty; loadServers in onResume fills it.
        this.serverAdapter = new ServerAdapter(preferenceList);
        this.serversGrid.setAdapter(this.serverAdapter);
        this.serversGrid.setNumColumns(5);
        this.serversGrid.setGravity(Gravity.CENTER);
        this.serversGrid.setWindowAlignment(3);
        this.serversGrid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        this.serversGrid.setOnFocusChangeListener((view, hasFocus) -> this.checkFocusedPosition1(view, hasFocus));


        this.getActivity().startService(new Intent(this.getActivity(), Service.class));
        // this is passed as the DeviceInfoLoader.VpnSessionListener that receives the loader's
        // callbacks.
        this.deviceInfoLoader = new DeviceInfoLoader(this.getActivity().getApplicationContext(), this);
    }

    /**
     * Each resume rereads the chosen server, updates the server label, refetches the account
     * status and the servers, refreshes the loader and focuses the connect button. With no
     * Account, server keeps its last value, which is the empty string after onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();

        Account account = AccountStore.getAccount(this.getActivity().getApplicationContext());
        if (account != null) {
            this.server = account.getServer(this.getActivity().getApplicationContext());
        }

        if (this.server.isEmpty()) {
            this.serverText.setText(2131755260);
        } else {
            this.serverText.setText(CountryCodes.getCountryNameResource(this.server));
        }

        this.loadAccountStatus(this.getActivity());
        this.loadServers();
        this.deviceInfoLoader.refresh();

        this.connectButton.requestFocus();

        Analytics.logScreen("main_page", this.getActivity());
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * Formats epoch milliseconds as day, standalone abbreviated month and year. The locale comes
     * from a string resource when isSupportedLanguage accepts it; otherwise English is used.
     */
    public final String formatDate(long time) {
        Date date = new Date(time);
        return (this.isSupportedLanguage()
                ? new SimpleDateFormat("d LLL yyyy", new Locale(this.getResources().getString(2131755207)))
                : new SimpleDateFormat("d LLL yyyy", new Locale("en"))).format(date);
    }

    /**
     * Accepts only the eight listed codes; any other value of that string resource makes dates
     * fall back to English.
     */
    public final boolean isSupportedLanguage() {
        String appLocale = this.getResources().getString(2131755207);
        return appLocale.equals("ru") || appLocale.equals("pt") || appLocale.equals("es") || appLocale.equals("ar") || appLocale.equals("zh") || appLocale.equals("cn") || appLocale.equals("uk") || appLocale.equals("en");
    }

}
