/*
 * Shows the in-app purchase screen, where the user can buy a plan, extend a plan from the account
 * balance, or see the current subscription. After the view is built, a PurchaseManager is set up
 * and its onSetup callback asks the server for products, extend rates and any subscription. When
 * there is no subscription, the store is asked for the prices of those product names, and
 * onProducts joins the store data with the server data to fill the list. A tap either starts a
 * store purchase, which then passes through onPurchase, onNotify and onConsume in turn, or
 * confirms an extension paid from the balance. The host activity gets start, finish, register and
 * close events through the listener, and must pass the purchase activity result to finishPayment.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientExtendHandler;
import me.seed4.app.http.ClientNasDownloadHandler;
import me.seed4.app.http.ClientProductHandler;
import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Product;
import me.seed4.app.http.model.Subscription;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.inapp.PaymentStore;
import me.seed4.app.inapp.PurchaseListener;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;
import me.seed4.service.vpn.OpenVPNProfileTemplate;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PaymentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PaymentFragment extends Fragment
        implements PurchaseListener {
    /**
     * Holds the server's product and rate lists while the store looks up prices. It is passed to
     * manager.products as opaque data and comes back in onProducts, which drops any callback whose
     * data is not a ProductData.
     */
    public static class ProductData {
        public List<Product> products;
        public List<ExtendRate> rates;
    }

    /**
     * Set in onAttach and cleared in onDetach, so every helper that notifies the host checks it
     * for null first.
     */
    private OnFragmentInteractionListener listener;
    private PaymentAdapter adapter;
    LinearLayout bottomBanner;
    TextView balanceView;
    private LinearLayout watermark;
    private ProgressBar progressBar;
    private ListView list;

    private LinearLayout subscribed;
    private TextView plan;

    private Button changePlan;

    /**
     * True from onActivityCreated until the first onResume, so the first resume does not load
     * products that onSetup is already loading.
     */
    private boolean startup;
    /**
     * Stays null when none of the store or SMS checks pass, so onResume checks it before loading
     * products.
     */
    private PurchaseManager manager;

    /**
     * Request code for store purchases. The host passes it back in finishPayment so the manager
     * can match the result.
     */
    public static final int GOOGLE_PURCHASE_REQUEST = 700;

    public PaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        View view = getView();
        if (view == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Used below only to read the stored balance and subscription flag for the first draw of
        // the balance panel.
        Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());

        // Back button
        ImageButton button = (ImageButton) view.findViewById(R.id.backButton);
        button.setImageResource(R.drawable.ic_ab_back_material);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // Products list
        list = (ListView) view.findViewById(R.id.payments);
        View header = activity.getLayoutInflater().inflate(R.layout.listview_header_payment, list, false);
        // The header and footer are added with isSelectable false, so taps on them do not reach
        // the item click listener.
        list.addHeaderView(header, null, false);
        View footer = activity.getLayoutInflater().inflate(R.layout.listview_footer_payment, list, false);
        list.addFooterView(footer, null, false);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Ignores any id outside the adapter's range, so the cast below only ever sees a
                // real PaymentDetails.
                if (id < 0 || id >= adapter.getCount()) {
                    return;
                }
                PaymentDetails details = (PaymentDetails) adapter.getItem((int) id);
                switch (details.getAction()) {
                    case Payment:
                        paymentStarted();
                        // paymentStarted notifies the host before the store flow starts. The
                        // result comes back through onPurchase.
                        manager.purchase(details.getSku(), GOOGLE_PURCHASE_REQUEST);
                        break;
                    case Extend:
                        // An extension is paid from the balance, so it asks for confirmation
                        // before any request is made. createConfirmAlert returns null once the
                        // fragment is detached.
                        AlertDialog alert = createConfirmAlert(details);
                        if (null != alert) {
                            alert.show();
                        }
                        break;
                }
            }
        });

        // Starts empty. onProducts fills it later, and updateWatermark shows the watermark until
        // then.
        adapter = new PaymentAdapter(activity, new ArrayList<PaymentDetails>());
        list.setAdapter(adapter);

        // Watermark
        watermark = (LinearLayout) view.findViewById(R.id.watermark);

        // Progres bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Bottom OPTIONAL banner
        bottomBanner = (LinearLayout) view.findViewById(R.id.bottomBanner);
        balanceView = (TextView) view.findViewById(R.id.balance);
        float balance = account.loadBalance(activity.getApplicationContext());
        boolean subscription = account.loadSubscriptionActive(activity.getApplicationContext());
        // Draws the balance panel from stored values right away, before the server reply arrives.
        updateBalancePanel(balance, subscription);

        // Subscribed plan
        subscribed = (LinearLayout) view.findViewById(R.id.subscribed);
        plan = (TextView) view.findViewById(R.id.plan);

        // Chooses the first of the three panels from the stored subscription flag and the
        // still-empty adapter.
        updateWatermark();

        // Change subscription button
        changePlan = (Button) view.findViewById(R.id.change_plan);
        changePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeClicked();
            }
        });

        // Check for Google Play, Amazon or SMS; the error is shown only if none is available
        RegistrationHelper helper = new RegistrationHelper();
        // The error is shown only when Google Play services, Amazon services and SMS all report an
        // error. If any one of them is available, a manager is created.
        if (helper.checkPlayServices(activity) != RegistrationHelper.Error.No
                && helper.checkAmazonServices() != RegistrationHelper.Error.No
                && helper.checkSMS(activity) != RegistrationHelper.Error.No) {
            helper.showGoogleServicesError(activity);
        }
        else {
            // Set before setup so that the onResume that follows skips its own product load.
            startup = true;
            manager = new PurchaseManager(activity);
            // Setup reports back through onSetup, which starts the first product load.
            manager.setup(this);
        }
    }

    /**
     * Reloads products on every later resume while there is no active subscription, for example
     * after returning from the register page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            AnalyticsLogger.logScreen("payment_page", activity);

            Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
            boolean subscription = account.loadSubscriptionActive(activity.getApplicationContext());
            if (!subscription) {
                // On the first resume startup is still true, so nothing is loaded here and onSetup
                // does the load instead.
                if (!startup && manager != null) {
                    progressBar.setMoving(true);
                    String ordersTag;
                    // The server tag is "amazon" for an Amazon manager and "googleplay" for every
                    // other type.
                    switch (manager.getType()) {
                        case Amazon:
                            ordersTag = "amazon";
                            break;
                        default:
                            ordersTag = "googleplay";
                            break;
                    }
                    loadProducts(ordersTag);
                }
            }
            // Cleared on every resume, so from now on each resume reloads products when there is
            // no subscription.
            startup = false;
        }
    }

    /**
     * Releases the store connection that was opened in onActivityCreated, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.dispose();
        }
    }

    /**
     * Fails fast with a clearer message when the host activity does not implement the callback
     * interface.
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

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Shows the spinner and loads products only when the store setup succeeds. If setup fails, the
     * watermark stays in place.
     */
    @Override
    public void onSetup(boolean result) {
        if (result) {
            progressBar.setMoving(true);
            String ordersTag;
            switch (manager.getType()) {
                case Amazon:
                    ordersTag = "amazon";
                    break;
                default:
                    ordersTag = "googleplay";
                    break;
            }
            loadProducts(ordersTag);
        }
    }

    /**
     * First store callback after manager.purchase. On success the purchase is handed to the
     * manager for validation, which reports back through onNotify.
     */
    @Override
    public void onPurchase(boolean success, Object data) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        // The device account may be missing. Its name, or null, goes to notify, while the active
        // account decides whether to suggest registering.
        Account device = AccountManager.loadDeviceAccount(activity.getApplicationContext());
        Account user = AccountManager.loadActiveAccount(activity.getApplicationContext());
        if (user == null) {
            return;
        }
        if (success){
            // A false result means validation could not start, so the failure banner is shown here
            // and onNotify is not expected.
            boolean validation = manager.notify(data, device != null ? device.getName() : null);
            if(!validation) {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.payment_error_title),
                        activity.getString(R.string.payment_error_description));
            }
        }
        else {
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.payment_error_title),
                    activity.getString(R.string.payment_error_description));
            // A failed purchase on a device account also offers to create an email account, which
            // opens the register page through the host.
            if (user.getType() == Account.Type.Device) {
                AlertDialog alert = createAccountSuggestion();
                if (null != alert) {
                    alert.show();
                }
            }
        }
        // Runs for both success and failure, but not when the activity or active account is
        // missing.
        paymentFinished();
    }

    /**
     * Reports the result of manager.notify. Only a validated purchase is consumed. A network
     * failure shows a warning, and any other failure shows an error.
     */
    @Override
    public void onNotify(boolean success, boolean network, boolean existed, String tag, String sku, Object data) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        if(success){
            manager.consume(data);
        }
        else {
            if(network) {
                Banner.show(activity, Banner.Type.Warning,
                        activity.getString(R.string.payment_warning_title),
                        activity.getString(R.string.payment_warning_description));
            }
            else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.payment_error_title),
                        activity.getString(R.string.payment_error_description));
            }
        }
    }

    /**
     * Last step of a store purchase. On success it logs the purchase, shows a success banner,
     * closes the fragment and fetches a fresh VPN profile.
     */
    @Override
    public void onConsume(boolean success, String tag, String sku) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        if(success){
            AnalyticsLogger.logPurchase(tag, sku, activity);
            Banner.show(activity, Banner.Type.Success,
                    activity.getString(R.string.payment_success_title),
                    activity.getString(R.string.payment_success_description));
            // Closes the screen before the profile download ends. The callback holds the activity
            // it saves the template through.
            close();
            Client.nasDownload(new ClientNasDownloadHandler() {
                @Override
                public void onSuccess(String profile) {
                    OpenVPNProfileTemplate template = new OpenVPNProfileTemplate(profile);
                    OpenVPNProfileTemplate.save(activity, template);
                }

                @Override
                public void onFailure() {
                }
            });
        }
        else {
            Banner.show(activity, Banner.Type.Warning,
                    activity.getString(R.string.payment_warning_title),
                    activity.getString(R.string.payment_warning_description));
        }
    }

    /**
     * Builds the list from the server products and the store's product info. A product is shown
     * only when both a store entry with the same sku and a rate with the same period exist.
     */
    @Override
    public void onProducts(boolean success, List<ProductInfo> products, Object data) {
        // Checked before the activity so that callbacks from other requests are ignored.
        if(!(data instanceof ProductData)){
            return;
        }
        ProductData productData = (ProductData)data;

        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        if(success){
            Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
            float balance = account.loadBalance(activity.getApplicationContext());
            ArrayList<PaymentDetails> details = new ArrayList<>();
            // Keeps the server's product order. Products the store does not know, or that have no
            // rate, are skipped.
            for(Product product : productData.products){
                ProductInfo info = findInfo(product, products);
                if(null == info){
                    continue;
                }
                ExtendRate rate = findRate(product, productData.rates);
                if(null == rate){
                    continue;
                }
                // Chooses the action by balance. With a balance of 5.0, a rate of 4.99 credits
                // gives Extend and a rate of 9.99 gives Payment.
                PaymentDetails.Action action = rate.credits <= balance ?
                        PaymentDetails.Action.Extend : PaymentDetails.Action.Payment;
                PaymentDetails item = new PaymentDetails(info.sku, info.price, product, rate, action);
                details.add(item);
                // Stores the price shown for each item, as the store reported it.
                PaymentStore.savePrice(item, activity);
            }

            // Must come before updateWatermark, which uses the adapter count to choose between the
            // watermark and the list.
            adapter.setProducts(details);

            updateWatermark();

            progressBar.setMoving(false);
        }
        else {
            updateWatermark();

            progressBar.setMoving(false);

            showConnectionError(activity);
        }
    }

    @Override
    public void onRetry(boolean result, boolean error, String tag, String status) {

    }

    /**
     * Called by the host with its activity result. It uses manager without a null check, so it
     * relies on a manager having been created.
     */
    public void finishPayment(int quest, int result, Intent data) {
        manager.finalize(quest, result, data);
    }

    /**
     * Host callbacks. Start and finish surround a store purchase, register is asked for from the
     * account suggestion dialog, and close is asked for by the back button and after a successful
     * payment.
     */
    public interface OnFragmentInteractionListener {
        void onPaymentStarted(PaymentFragment caller);
        void onPaymentFinished(PaymentFragment caller);
        void onOpenRegisterPage(Fragment caller);
        void onClose(Fragment caller);
    }

    /**
     * Handles the server's product reply. Without a subscription it clears the stored subscription
     * details and asks the store for prices. With one, it stores the details and shows the
     * subscribed panel.
     */
    private void update(ArrayList<Product> products, ArrayList<ExtendRate> rates, Subscription sub) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        // The spinner keeps running on this path until onProducts stops it.
        if(null == sub){
            ArrayList<String> skuList = new ArrayList<>();
            for(Product product : products){
                skuList.add(product.name);
            }
            ProductData data = new ProductData();
            data.products = products;
            data.rates = rates;
            // Starts the store price lookup. The data object comes back unchanged in onProducts.
            manager.products(skuList, data);
            Account account = AccountManager.loadActiveAccount(activity);
            // Clears the stored subscription so the balance panel and later resumes treat the
            // account as unsubscribed.
            account.saveSubscriptionActive(activity, false);
            account.saveSubscriptionType(activity, "");
            account.saveSubscriptionPeriod(activity, "");
            account.saveSubscriptionAccount(activity, "");
            float balance = account.loadBalance(activity);
            updateBalancePanel(balance, false);
        }
        else{
            Account account = AccountManager.loadActiveAccount(activity);
            // Read before the flag is overwritten, so the subscribed panel is shown here only on
            // the change from inactive to active. Otherwise it was already shown from the stored
            // flag.
            boolean notActive = !account.loadSubscriptionActive(activity);
            account.saveSubscriptionActive(activity, true);
            account.saveSubscriptionType(activity, sub.type);
            account.saveSubscriptionPeriod(activity, sub.period);
            account.saveSubscriptionAccount(activity, sub.account);
            float balance = account.loadBalance(activity);
            updateBalancePanel(balance, true);
            progressBar.setMoving(false);
            if(notActive) {
                showSubscribed();
            }
        }
    }

    /**
     * Linear search by exact sku match. Returns the first match, or null when no store entry has
     * the product's name.
     */
    private ProductInfo findInfo(Product product, List<ProductInfo> infos){
        for(ProductInfo info : infos) {
            if (info.sku.equals(product.name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches on equal period and returns the first rate found, so when periods repeat only the
     * first rate is used.
     */
    private ExtendRate findRate(Product product, List<ExtendRate> rates){
        for(ExtendRate rate : rates){
            if(rate.period == product.period){
                return rate;
            }
        }
        return null;
    }

    /**
     * Shows exactly one of three panels: the subscription panel when the stored flag is set, the
     * watermark when the list is empty, and otherwise the product list.
     */
    private void updateWatermark() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
        if(account == null){
            return;
        }

        boolean subscription = account.loadSubscriptionActive(activity.getApplicationContext());
        if(subscription) {
            showSubscribed();
        }
        else if(adapter.getCount() == 0){
            showWatermark();
        }
        else{
            showProducts();
        }
    }

    /**
     * The list is set INVISIBLE rather than GONE, so the three panels keep their layout space.
     */
    private void showWatermark(){
        watermark.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
        subscribed.setVisibility(View.INVISIBLE);
    }

    private void showProducts(){
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
        subscribed.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the plan text from the stored period and type. Values it does not recognise map to the
     * unknown strings.
     */
    private void showSubscribed(){
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());

        if (account == null) {
            return;
        }
        int period = subscriptionPeriodToResourceId(account.loadSubscriptionPeriod(activity.getApplicationContext()));
        int type = subscriptionTypeToResourceId(account.loadSubscriptionType(activity.getApplicationContext()));
        plan.setText(String.format(activity.getResources().getString(R.string.payment_subscribed_description_template),
                activity.getResources().getString(period),
                activity.getResources().getString(type)));
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.INVISIBLE);
        subscribed.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connection error banner only when no products are listed yet, so a failed reload
     * keeps the old list without a banner.
     */
    private void showConnectionError(Activity activity){
        updateWatermark();

        progressBar.setMoving(false);

        if(adapter.getCount() == 0){
            Banner.show(activity, Banner.Type.Failure,
                    activity.getString(R.string.payment_connection_error_title),
                    activity.getString(R.string.payment_connection_error_description));
        }
    }

    /**
     * Sends close to the host when one is attached. The fragment does not remove itself.
     */
    private void close() {
        if (null != listener) {
            listener.onClose(this);
        }
    }

    private void paymentStarted() {
        if (null != listener) {
            listener.onPaymentStarted(this);
        }
    }

    private void paymentFinished(){
        if (null != listener) {
            listener.onPaymentFinished(this);
        }
    }

    private void openRegisterPage(){
        if (null != listener) {
            listener.onOpenRegisterPage(this);
        }
    }

    /**
     * Always formats in the US locale. For example, 2.5f gives "$2.50" on any device.
     */
    private String formatDollars(float dollars){
        Locale locale = new Locale("en", "US");
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        return format.format(dollars);
    }

    /**
     * Builds the confirmation dialog for an extension. Confirming sends the extend request and, on
     * success, updates the stored balance and expiry locally, without fetching them again.
     */
    private AlertDialog createConfirmAlert(final PaymentDetails details) {
        final Activity activity = getActivity();
        if(activity == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Add the buttons
        builder.setTitle(R.string.payment_alert_extend_title);

        // The message is filled with the rate's display name and its credit cost as dollars.
        builder.setMessage(String.format(activity.getString(R.string.payment_alert_extend_description),
                activity.getString(PaymentInfo.nameByExtendRate(details.getRate().name)),
                formatDollars(details.getRate().credits)));
        builder.setPositiveButton(R.string.payment_alert_extend_button_extend, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progressBar.setMoving(true);
                // Starts the spinner before the request, and both result paths stop it.
                me.seed4.app.http.Client.extend(details.getRate(), new ClientExtendHandler() {
                    @Override
                    public void onSuccess() {
                        Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
                        if (account != null) {
                            float balance = account.loadBalance(activity.getApplicationContext());
                            // Subtracts the cost locally. A balance of 10.0 and a rate of 4.0
                            // credits stores 6.0.
                            balance -= details.getRate().credits;
                            account.saveBalance(activity.getApplicationContext(), balance);
                            boolean subscription = account.loadSubscriptionActive(activity.getApplicationContext());
                            updateBalancePanel(balance, subscription);
                            long expires = account.loadExpires(activity.getApplicationContext());
                            // Adds the rate's period to the stored expiry, in the same units the
                            // stored value already uses.
                            expires += details.getRate().period;
                            account.saveExpires(activity.getApplicationContext(), expires);
                        }
                        progressBar.setMoving(false);
                        Banner.show(activity, Banner.Type.Success,
                                activity.getString(R.string.payment_success_title),
                                activity.getString(R.string.payment_success_description));
                        // As in onConsume, the screen closes and a fresh VPN profile is downloaded
                        // and saved on success.
                        close();
                        Client.nasDownload(new ClientNasDownloadHandler() {
                            @Override
                            public void onSuccess(String profile) {
                                OpenVPNProfileTemplate template = new OpenVPNProfileTemplate(profile);
                                OpenVPNProfileTemplate.save(activity, template);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                    @Override
                    public void onFailure(boolean api) {
                        progressBar.setMoving(false);
                        Banner.show(activity, Banner.Type.Failure,
                                activity.getString(R.string.payment_error_extend_title),
                                activity.getString(R.string.payment_error_extend_description));
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.payment_alert_extend_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });

        return builder.create();
    }

    /**
     * Hides the balance panel when the balance is zero or less, or when a subscription is active.
     * A balance of 2.5 with no subscription shows "$2.50".
     */
    private void updateBalancePanel(float balance, boolean subscription) {
        if ((balance <= 0) || subscription) {
            bottomBanner.setVisibility(View.GONE);
        } else {
            bottomBanner.setVisibility(View.VISIBLE);
            balanceView.setText(formatDollars(balance));
        }
    }

    /**
     * Offers a device-account user the register page after a failed purchase. The cancel button
     * only closes the dialog.
     */
    private AlertDialog createAccountSuggestion() {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Add the buttons
        builder.setTitle(R.string.payment_alert_create_email_account_title);

        builder.setMessage(activity.getString(R.string.payment_alert_create_email_account_description));
        builder.setPositiveButton(R.string.payment_alert_create_email_account_create, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openRegisterPage();
            }
        });
        builder.setNegativeButton(R.string.payment_alert_extend_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });

        return builder.create();
    }

    /**
     * Asks the server for products for the given store tag. Success goes to update, and failure
     * restores the panels and shows the connection error.
     */
    private void loadProducts(String tag){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        me.seed4.app.http.Client.products(tag, new ClientProductHandler() {
            @Override
            public void onSuccess(ArrayList<Product> products, ArrayList<ExtendRate> rates, Subscription sub) {
                update(products, rates, sub);
            }

            @Override
            public void onFailure() {
                updateWatermark();

                progressBar.setMoving(false);

                showConnectionError(activity);
            }
        });
    }

    /**
     * Opens, in a browser view, the cancel help page that matches the stored subscription type.
     * Any other type falls back to the vendor contacts page.
     */
    private void onChangeClicked() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Account account = AccountManager.loadActiveAccount(activity.getApplicationContext());
        if (account == null) {
            return;
        }
        Uri uri = urlFromSubscriptionType(account.loadSubscriptionType(activity.getApplicationContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Maps the stored period string to a string resource. Only the three exact strings are
     * recognised, and the argument must not be null because equals is called on it.
     */
    private int subscriptionPeriodToResourceId(String period) {
        return period.equals("+1 month") ? R.string.payment_subscribed_period_1month :
                period.equals("+3 months") ? R.string.payment_subscribed_period_3months :
                period.equals("+1 year") ? R.string.payment_subscribed_period_1year :
                R.string.payment_subscribed_period_unknown;
    }

    /**
     * Maps the stored provider type to a display string resource. A switch on a null string
     * throws, so the stored type must not be null.
     */
    private int subscriptionTypeToResourceId(String type) {
        switch (type) {
            case "google":
                return R.string.payment_subscribed_type_google;
            case "appstore":
                return R.string.payment_subscribed_type_apple;
            case "amazon":
                return R.string.payment_subscribed_type_amazon;
            case "paypal":
                return R.string.payment_subscribed_type_paypal;
            case "braintree":
                return R.string.payment_subscribed_type_braintree;
            default:
                return R.string.payment_subscribed_type_unknown;
        }
    }

    /**
     * Maps the stored type to a help page address. The default branch covers empty and unknown
     * types.
     */
    private Uri urlFromSubscriptionType(String type) {
        switch (type) {
            case "google":
                return Uri.parse("https://support.google.com/googleplay/answer/7018481");
            case "apple":
                return Uri.parse("https://support.apple.com/en-us/HT202039");
            case "amazon":
                return Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=201357590");
            case "paypal":
                return Uri.parse("https://www.paypal.com/us/selfhelp/article/How-do-I-cancel-an-automatic-payment-I-have-with-a-merchant-FAQ2058");
            case "braintree":
                return Uri.parse("https://vendor.example/pages/contacts");
            default:
                return Uri.parse("https://vendor.example/pages/contacts");
        }
    }
}
