/*
 * Runs the payment screen. After the purchase manager reports a successful setup, the fragment
 * fetches the server's product list and extend rates for the current store. It matches them with
 * the store's own product info and lists each one either as an extend item paid from the stored
 * balance or as a store purchase. An extend item goes through a confirm dialog and a server call
 * that debits the balance. A purchase item goes through the purchase manager, whose callbacks run
 * purchase, then server notify, then consume. The active account's storage holds the balance and
 * subscription state, which decide whether the list, an empty watermark or a subscribed panel is
 * shown.
 */
package me.seed4.app.activities.mobile.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProductDetails;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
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
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.payment.Payment;
import me.seed4.core.DateFormatter;
import me.seed4.log.Seed4MeLog;

@AndroidEntryPoint
public class PaymentFragment extends Hilt_PaymentFragment implements PurchaseListener {
    /**
     * Host activity, set in onAttach and cleared in onDetach; close() does nothing while it is
     * null.
     */
    private OnFragmentInteractionListener listener;

    private ProgressBar progressBar;

    /**
     * Created only when at least one registration check passes, and null otherwise, so onResume
     * and onDestroy test it before use.
     */
    private PurchaseManager purchaseManager;

    @Inject
    AccountManager accountManager;

    @Inject
    Payment payment;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    DateFormatter dateFormatter;

    @Inject
    Seed4MeLog log;

    @Inject
    OpenVpnProfileTemplate openVpnProfileTemplate;

    @Inject
    PaymentInfo paymentInfo;

    private PaymentAdapter adapter;
    private ListView list;
    LinearLayout bottomBanner;
    TextView balanceView;

    private LinearLayout subscribed;
    private TextView plan;
    private LinearLayout watermark;
    /**
     * True from setup until the first onResume; that resume skips its own product load because
     * onSetup already starts one.
     */
    private boolean startup;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        FragmentActivity activity = getActivity();

        AppCompatImageButton backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> close());

        list = view.findViewById(R.id.payments);
        // The row id is used as the adapter position, and ids outside 0 to count-1 are ignored.
        list.setOnItemClickListener((adapterView, view1, index, id) -> {
            if (id < 0 || id >= adapter.getCount()) {
                return;
            }

            PaymentDetails details = (PaymentDetails) adapter.getItem((int) id);
            // The action was fixed in onProducts: Extend when the stored balance covers the rate's
            // credits, Payment otherwise.
            switch (details.getAction()) {
            case Extend:
                AlertDialog alert = createConfirmAlert(details);
                if (alert != null) {
                    alert.show();
                }

                break;

            case Payment:
                purchaseManager.purchase(details);
                break;
            }
        });

        // The adapter starts empty, so updateMainView shows the watermark until products arrive.
        adapter = new PaymentAdapter(new ArrayList<>(), accountManager, paymentInfo, dateFormatter);
        list.setAdapter(adapter);

        watermark = view.findViewById(R.id.watermark);

        progressBar = view.findViewById(R.id.progressBar);

        bottomBanner = view.findViewById(R.id.bottomBanner);
        balanceView = view.findViewById(R.id.balance);

        // The balance panel is drawn from stored values before any network call.
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        float balance = storage.loadBalance();
        boolean active = storage.loadSubscriptionActive();
        updateBalancePanel(balance, active);

        subscribed = view.findViewById(R.id.subscribed);
        plan = view.findViewById(R.id.plan);

        updateMainView();

        Button change = view.findViewById(R.id.change_plan);
        change.setOnClickListener(v -> onChangeClicked());

        RegistrationHelper registration = new RegistrationHelper();
        // The checks are joined with &&, so the error shows only when all three fail; then no
        // purchase manager is made and products are never loaded.
        if (registration.checkPlayServices(activity) != RegistrationHelper.Error.No
                && registration.checkAmazonServices() != RegistrationHelper.Error.No
                && registration.checkSMS(activity) != RegistrationHelper.Error.No) {
            registration.showGoogleServicesError(activity);
            return;
        }

        startup = true;
        purchaseManager = new PurchaseManager(activity, accountManager, payment, log);
        // Setup reports back through onSetup, which starts the first product load.
        purchaseManager.setup(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        analyticsLogger.logScreen("payment_page", activity.getClass().getSimpleName());

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        // On later resumes the products are reloaded unless a subscription is already stored as
        // active; the resume that follows onActivityCreated skips this because startup is still
        // true.
        if (!storage.loadSubscriptionActive() && !startup && purchaseManager != null) {
            progressBar.setMoving(true);

            PurchaseManager.Type type = purchaseManager.getType();
            // Any purchase manager type other than Amazon asks the server for the googleplay
            // catalogue.
            String store = (type == PurchaseManager.Type.Amazon) ? "amazon" : "googleplay";
            loadProducts(store);
        }

        startup = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The manager is null when the registration checks failed in onActivityCreated.
        if (purchaseManager != null) {
            purchaseManager.dispose();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host must implement the listener; a failed cast is rethrown with a message
            // naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSetup(boolean result) {
        // A false result leaves the progress bar still and loads nothing.
        if (result) {
            progressBar.setMoving(true);

            PurchaseManager.Type type = purchaseManager.getType();
            String store = (type == PurchaseManager.Type.Amazon) ? "amazon" : "googleplay";
            loadProducts(store);
        }
    }

    @Override
    public void onPurchase(boolean result, Object tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Nothing is done or shown without an active account; the device account's name, or null,
        // is passed to notify.
        Account account = accountManager.loadDeviceAccount();
        Account active = accountManager.loadActiveAccount();
        if (active != null) {
            if (result) {
                String name = (account != null) ? account.getName() : null;
                // Store success alone is not enough: notify's return value replaces result, and
                // false shows the same error banner as a failed purchase.
                result = purchaseManager.notify(tag, name);
                if (!result) {
                    String title = activity.getString(R.string.payment_error_title);
                    String description = activity.getString(R.string.payment_error_description);
                    Banner.show(activity, Banner.Type.Failure, title, description);
                }
            } else {
                String title = activity.getString(R.string.payment_error_title);
                String description = activity.getString(R.string.payment_error_description);
                Banner.show(activity, Banner.Type.Failure, title, description);
            }
        }
    }

    @Override
    public void onNotify(
        boolean result,
        boolean retriable,
        boolean stop,
        String sku,
        String transaction,
        Object tag
    ) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // When the server accepts, the purchase is consumed and the outcome arrives in onConsume;
        // a retriable failure shows a warning instead of an error.
        if (result) {
            purchaseManager.consume(tag);
        } else if (retriable) {
            String title = activity.getString(R.string.payment_warning_title);
            String description = activity.getString(R.string.payment_warning_description);
            Banner.show(activity, Banner.Type.Warning, title, description);
        } else {
            String title = activity.getString(R.string.payment_error_title);
            String description = activity.getString(R.string.payment_error_description);
            Banner.show(activity, Banner.Type.Failure, title, description);
        }
    }

    @Override
    public void onRetry(boolean result, boolean stop, String sku, String transaction) {
    }

    @Override
    public void onConsume(boolean result, String sku, String transaction) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A failed consume shows a warning and keeps the fragment open.
        if (!result) {
            String title = activity.getString(R.string.payment_warning_title);
            String description = activity.getString(R.string.payment_warning_description);
            Banner.show(activity, Banner.Type.Warning, title, description);
            return;
        }

        analyticsLogger.logPurchase(transaction, sku);

        String title = activity.getString(R.string.payment_success_title);
        String description = activity.getString(R.string.payment_success_description);
        Banner.show(activity, Banner.Type.Success, title, description);

        // The fragment closes first, and the profile template download then runs on its own and
        // saves through the injected template field.
        close();

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        String server = storage.loadServer();
        // Without a stored server there is nothing to download from.
        if (server != null) {
            ClientNasDownloadHandler handler = new ClientNasDownloadHandler() {
                @Override
                public void onSuccess(String template) {
                    openVpnProfileTemplate.save(template);
                }

                @Override
                public void onFailure() {
                }
            };

            Client.nasDownload(server, handler);
        }
    }

    @Override
    public void onProducts(boolean result, List<ProductInfo> products, Object tag) {
        // Only replies to requests made by update carry ProductData as the tag; any other tag is
        // ignored.
        if (!(tag instanceof PurchaseManager.ProductData)) {
            return;
        }

        PurchaseManager.ProductData data = (PurchaseManager.ProductData) tag;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (result) {
            AccountStorage storage = accountManager.getStorageForActiveAccount();
            float balance = storage.loadBalance();

            ArrayList<PaymentDetails> items = new ArrayList<>();
            // Server products are kept in server order, skipping any without store info or without
            // a rate of equal period. For example, with a balance of 5.0 a rate costing 4.99
            // becomes Extend and one costing 5.01 becomes Payment.
            for (Product product : data.products) {
                ProductInfo info = findInfo(product, products);
                if (info == null) {
                    continue;
                }

                ExtendRate rate = findRate(product, data.rates);
                if (rate == null) {
                    continue;
                }

                PaymentDetails.Action action = (rate.getCredits() <= balance) ?
                    PaymentDetails.Action.Extend :  PaymentDetails.Action.Payment;

                ProductDetails productDetails = info.details;
                PaymentDetails details;
                // A product with at least one subscription offer is built as a subscription from
                // the first offer's base plan and token; all others are built as in-app items.
                if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null &&
                        !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                    ProductDetails.SubscriptionOfferDetails offers =
                        productDetails.getSubscriptionOfferDetails().get(0);
                    String basePlanId = (offers != null) ? offers.getBasePlanId() : null;
                    String offerToken = (offers != null) ? offers.getOfferToken() : null;
                    details = PaymentDetails.forSubs(info.sku, info.price, product, rate,
                        action, info.priceMircos, info.currency, productDetails, basePlanId,
                        offerToken);
                } else {
                    details = PaymentDetails.forInApp(info.sku, info.price, product, rate,
                        action, info.priceMircos, info.currency, productDetails);
                }

                items.add(details);

                // Each listed item's price is also saved through PaymentStore.
                PaymentStore.savePrice(details, activity);
            }

            // The whole list is replaced, then the view is chosen from the new count.
            adapter.setProducts(items);

            updateMainView();
            progressBar.setMoving(false);
        } else {
            updateMainView();
            progressBar.setMoving(false);

            // The banner inside appears only when the adapter is empty, so a list loaded earlier
            // stays usable.
            showConnectionError(activity);
        }
    }

    /**
     * Called with the server's product reply. A null subscription clears the stored subscription
     * state and asks the store for details of every server product, with the products and rates
     * passed as the tag that onProducts reads back. Otherwise the subscription is stored and the
     * progress bar stops here, since no store lookup follows.
     */
    private void update(
        ArrayList<Product> products,
        ArrayList<ExtendRate> rates,
        Subscription subscription
    ) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (subscription == null) {
            ArrayList<String> skus = new ArrayList<>();
            for (Product product : products) {
                skus.add(product.getName());
            }

            PurchaseManager.ProductData data = new PurchaseManager.ProductData();
            data.products = products;
            data.rates = rates;
            purchaseManager.products(skus, data);
            storage.saveSubscriptionActive(false);
            storage.saveSubscriptionType("");
            storage.saveSubscriptionPeriod("");
            storage.saveSubscriptionAccount("");
            updateBalancePanel(storage.loadBalance(), false);
        } else {
            boolean active = storage.loadSubscriptionActive();
            storage.saveSubscriptionActive(true);
            storage.saveSubscriptionType(subscription.getType());
            storage.saveSubscriptionPeriod(subscription.getPeriod());
            storage.saveSubscriptionAccount(subscription.getAccount());
            updateBalancePanel(storage.loadBalance(), true);

            progressBar.setMoving(false);

            // The subscribed panel is redrawn here only when the stored flag changes from false to
            // true.
            if (!active) {
                showSubscribed();
            }
        }
    }

    /**
     * Returns the first store entry whose sku equals the product's name, or null when there is
     * none.
     */
    private ProductInfo findInfo(Product current, List<ProductInfo> products) {
        for (ProductInfo product : products) {
            if (product.sku.equals(current.getName())) {
                return product;
            }
        }

        return null;
    }

    /**
     * Returns the first rate whose period equals the product's period, or null.
     */
    private ExtendRate findRate(Product product, List<ExtendRate> rates) {
        for (ExtendRate rate : rates) {
            if (rate.getPeriod() == product.getPeriod()) {
                return rate;
            }
        }

        return null;
    }

    /**
     * Priority is subscribed panel, then watermark when no products, then the list; it returns
     * quietly if the fragment is detached or no storage exists.
     */
    private void updateMainView() {
        if (getActivity() == null) {
            return;
        }

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage == null) {
            return;
        }

        if (storage.loadSubscriptionActive()) {
            showSubscribed();
        } else if (adapter.getCount() == 0) {
            showWatermark();
        } else {
            showProducts();
        }
    }

    private void showWatermark() {
        watermark.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
        subscribed.setVisibility(View.INVISIBLE);
    }

    private void showProducts() {
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
        subscribed.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the description template with the stored period and payment type labels, with
     * unrecognised values falling back to the unknown strings.
     */
    private void showSubscribed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage == null) {
            return;
        }

        int periodRID = subscriptionPeriodToResourceId(storage.loadSubscriptionPeriod());
        int typeRID = subscriptionTypeToResourceId(storage.loadSubscriptionType());
        String title = activity.getResources()
            .getString(R.string.payment_subscribed_description_template);
        String period = activity.getResources().getString(periodRID);
        String payment = activity.getResources().getString(typeRID);
        plan.setText(String.format(title, period, payment));

        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.INVISIBLE);
        subscribed.setVisibility(View.VISIBLE);
    }

    /**
     * Besides refreshing the view, it shows the failure banner only when no products are listed.
     */
    private void showConnectionError(Activity activity) {
        updateMainView();
        progressBar.setMoving(false);

        if (adapter.getCount() == 0) {
            String title = activity.getString(R.string.payment_connection_error_title);
            String description = activity.getString(R.string.payment_connection_error_description);
            Banner.show(activity, Banner.Type.Failure, title, description);
        }
    }

    private void close() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Always formats as US dollars whatever the device locale, for example 4.5 gives "$4.50".
     */
    private String formatDollars(float amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        return format.format(amount);
    }

    /**
     * Returns null when the fragment is detached. The message names the rate and its cost in
     * dollars; only the positive button calls the server.
     */
    private AlertDialog createConfirmAlert(PaymentDetails details) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.payment_alert_extend_title);
        String resource = activity.getString(paymentInfo
            .nameByExtendRate(details.getRate().getName()));
        String credits = formatDollars(details.getRate().getCredits());
        builder.setMessage(String.format(activity.getString(
            R.string.payment_alert_extend_description), resource, credits));
        builder.setPositiveButton(R.string.payment_alert_extend_button_extend,
            (dialog, which) -> {
                progressBar.setMoving(true);

                ClientExtendHandler handler = new ClientExtendHandler() {
                    @Override
                    public void onSuccess() {
                        // On success the balance is debited locally and the expiry pushed forward,
                        // for example a balance of 10.0 and a rate of 3.0 credits saves 7.0 and
                        // adds the rate's period to the stored expiry.
                        AccountStorage storage = accountManager.getStorageForActiveAccount();
                        if (storage != null) {
                            float balance = storage.loadBalance();
                            balance -= details.getRate().getCredits();
                            storage.saveBalance(balance);

                            boolean active = storage.loadSubscriptionActive();
                            updateBalancePanel(balance, active);

                            storage.saveExpires(storage.loadExpires()
                                + details.getRate().getPeriod());
                        }

                        progressBar.setMoving(false);

                        String title = activity.getString(R.string.payment_success_title);
                        String description = activity
                            .getString(R.string.payment_success_description);
                        Banner.show(activity, Banner.Type.Success, title, description);

                        // Closes before starting the template download, as in onConsume.
                        close();

                        AccountStorage activeStorage =
                            accountManager.getStorageForActiveAccount();
                        String server = activeStorage.loadServer();
                        if (server != null) {
                            ClientNasDownloadHandler handler =
                                new ClientNasDownloadHandler() {
                                    @Override
                                    public void onSuccess(String template) {
                                        openVpnProfileTemplate.save(template);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                };

                            Client.nasDownload(server, handler);
                        }
                    }

                    @Override
                    public void onFailure(boolean network) {
                        progressBar.setMoving(false);

                        String title = activity.getString(R.string.payment_error_extend_title);
                        String description = activity
                            .getString(R.string.payment_error_extend_description);
                        Banner.show(activity, Banner.Type.Failure, title, description);
                    }

                };

                Client.extend(details.getRate(), handler);
            }
        );


        builder.setNegativeButton(R.string.payment_alert_extend_button_cancel,
            (dialog, which) -> {}
        );


        return builder.create();
    }

    /**
     * The panel is hidden when the balance is zero or less or a subscription is active; for
     * example 2.5 without a subscription shows "$2.50".
     */
    private void updateBalancePanel(float balance, boolean subscribed) {
        if (balance <= 0 || subscribed) {
            bottomBanner.setVisibility(View.GONE);
        } else {
            bottomBanner.setVisibility(View.VISIBLE);

            String summary = formatDollars(balance);
            balanceView.setText(summary);
        }
    }

    /**
     * The server reply goes to update; a failure stops the progress bar and shows the connection
     * error.
     */
    private void loadProducts(String store) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ClientProductHandler handler = new ClientProductHandler() {
            @Override
            public void onSuccess(
                ArrayList<Product> products,
                ArrayList<ExtendRate> rates,
                Subscription subscription
                ) {
                PaymentFragment.this.update(products, rates, subscription);
            }

            @Override
            public void onFailure() {
                updateMainView();
                progressBar.setMoving(false);

                showConnectionError(activity);
            }
        };

        Client.products(store, handler);
    }

    /**
     * Opens the page for the stored subscription type in whatever app handles ACTION_VIEW.
     */
    private void onChangeClicked() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage == null) {
            return;
        }

        String type = storage.loadSubscriptionType();
        Uri uri = urlFromSubscriptionType(type);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Maps the server's period strings to display labels; any other value gets the unknown label.
     */
    @StringRes
    private int subscriptionPeriodToResourceId(String period) {
        switch (period) {
            case "+1 month":
                return R.string.payment_subscribed_period_1month;
            case "+3 month":
                return R.string.payment_subscribed_period_3months;
            case "+1 year":
                return R.string.payment_subscribed_period_1year;
        }

        return R.string.payment_subscribed_period_unknown;
    }

    @StringRes
    private int subscriptionTypeToResourceId(String type) {
        // Maps the server's payment type strings to display labels; any other value gets the
        // unknown label.
        switch (type) {
            case "google":   return R.string.payment_subscribed_type_google;
            case "amazon":   return R.string.payment_subscribed_type_amazon;
            case "appstore": return R.string.payment_subscribed_type_apple;
            case "paypal2":  return R.string.payment_subscribed_type_paypal;
            case "braintree2":  return R.string.payment_subscribed_type_braintree;
        }

        return R.string.payment_subscribed_type_unknown;
    }

    /**
     * Picks a management page by subscription type; any other type opens the contacts page.
     */
    private Uri urlFromSubscriptionType(String type) {
        switch (type) {
            case "google":   return Uri.parse("https://support.google.com/googleplay/answer/7018481");
            case "amazon":   return Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=201357590");
            case "apple":    return Uri.parse("https://support.apple.com/en-us/HT202039");
            case "paypal2":  return Uri.parse("https://www.vpn-provider.example/users/extend");
            case "braintree2":  return Uri.parse("https://www.vpn-provider.example/users/extend");
        }

        return Uri.parse("https://vpn-provider.example/pages/contacts");
    }

    /**
     * Implemented by the host activity to remove this fragment when payment finishes or the user
     * goes back.
     */
    public interface OnFragmentInteractionListener {
        void onClose(Fragment fragment);
    }

}
