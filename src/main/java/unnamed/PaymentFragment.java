/*
 * Drives the subscription purchase screen. Products are either bought through the store billing
 * flow or extended from the account balance. onActivityCreated wires the views and, when a device
 * check passes, starts the PurchaseManager. Its onBillingReady callback calls fetchProducts, and
 * the backend answer goes to applyPurchases. applyPurchases either queries store details, which
 * arrive in onPurchasesLoaded, or records an active subscription. refreshView picks one of three
 * panes from the stored account and the adapter's item count, and outcomes reach the host activity
 * through PaymentPageListener.
 */
package unnamed;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import me.seed4.app.banner.Banner;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;

public class PaymentFragment extends Fragment implements PurchaseListener {
    /**
     * Store names sent to the backend by fetchProducts; the PurchaseManager type chooses between
     * the two.
     */
    private static final String AMAZON_STORE = "amazon";
    /**
     * Request code handed to launchPurchase for purchases started from the list.
     */
    private static final int AUTORENEWABLE_PAYMENT_REQUEST = 700;
    private static final String GOOGLE_STORE = "googleplay";
    public PaymentAdapter adapter;
    public LinearLayout balanceLayout;
    public LinearLayout emptyLayout;
    public ListView listView;
    public PaymentPageListener listener;
    public PurchaseManager purchaseManager;
    public ProgressBar progressBar;
    public TextView priceText;
    /**
     * Set when onActivityCreated starts billing, so the next onResume does not also fetch
     * products; onBillingReady loads them instead, and onResume clears the flag for later resumes.
     */
    public boolean skipResume;
    public LinearLayout subscriptionLayout;
    public TextView statusText;

    /**
     * Implemented by the hosting activity; onAttach casts to it and onDetach clears it, so every
     * notify method checks for null.
     */
    public interface PaymentPageListener {
        void onFlowFinished(Fragment fragment);

        void onPaymentStarted(PaymentFragment paymentFragment);

        void onVerified(PaymentFragment paymentFragment);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores ids outside the adapter's range before narrowing to int and looking up the item.
        if (id >= 0 && id < ((long) this.adapter.getCount())) {
            PaymentDetails item = (PaymentDetails) this.adapter.getItem((int) id);
            // Extend items are confirmed through a dialog and paid from the balance, and Payment
            // items send their SKU to the store billing flow; any other action does nothing.
            switch (item.getAction()) {
                case Extend:
                    AlertDialog dialog = buildExtendDialog(item);
                    if (dialog != null) {
                        dialog.show();
                        return;
                    }
                    return;
                case Payment:
                    notifyPaymentStarted();
                    this.purchaseManager.launchPurchase(item.getSku(), AUTORENEWABLE_PAYMENT_REQUEST);
                    return;
                default:
                    return;
            }
        }
    }

    private void onExtendClicked(View view) {
        openExtendPage();
    }

    /**
     * Asks the backend for the catalogue of the given store. In onStart the callback refreshes the
     * panes and stops the progress bar, showing the failure banner if nothing is loaded yet. In
     * process it passes the products, pricing periods and any current subscription to
     * applyPurchases.
     */
    public final void fetchProducts(String store) {
        // Held in a final local so the anonymous callback can use this activity.
        final Activity activity = getActivity();
        if (activity != null) {
            ApiClient.fetchProducts(store, new AbstractStage() {
                public void onStart() {
                    refreshView();
                    progressBar.setMoving(false);
                    handleLoadFailure(activity);
                }

                public void process(ArrayList<RevenueRecord> products, ArrayList<BillingPeriod> extras, PaymentProduct currentSubscription) {
                    applyPurchases(products, extras, currentSubscription);
                }
            });
        }
    }

    /**
     * Starts a VIEW intent for the help page matching the account's subscription type; it does
     * nothing without an activity or account.
     */
    public final void openExtendPage() {
        Activity activity = getActivity();
        if (activity != null) {
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null) {
                activity.startActivity(new Intent("android.intent.action.VIEW", getProviderUrl(account.getSubsType(activity.getApplicationContext()))));
            }
        }
    }

    public final void notifyVerified() {
        PaymentPageListener paymentPageListener = this.listener;
        if (paymentPageListener != null) {
            paymentPageListener.onVerified(this);
        }
    }

    public final void notifyPaymentStarted() {
        PaymentPageListener paymentPageListener = this.listener;
        if (paymentPageListener != null) {
            paymentPageListener.onPaymentStarted(this);
        }
    }

    /**
     * The banner appears only while the list is empty, so a failed reload leaves already loaded
     * items on screen with no error.
     */
    public final void handleLoadFailure(Activity activity) {
        refreshView();
        this.progressBar.setMoving(false);
        if (this.adapter.getCount() == 0) {
            Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.payment_failed_header), activity.getString(R.string.payment_failed_message));
        }
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE; each show method makes exactly one of the three
     * panes visible.
     */
    public final void showList() {
        this.emptyLayout.setVisibility(4);
        this.listView.setVisibility(0);
        this.subscriptionLayout.setVisibility(4);
    }

    public final void showStatus() {
        Activity activity = getActivity();
        if (activity != null) {
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null) {
                // Fills the subscription_active format with the localized period and provider
                // names taken from the stored account.
                this.statusText.setText(String.format(activity.getResources().getString(R.string.subscription_active), activity.getResources().getString(getDurationStringRes(account.getSubsPeriod(activity.getApplicationContext()))), activity.getResources().getString(getProviderStringRes(account.getSubsType(activity.getApplicationContext())))));
                this.emptyLayout.setVisibility(4);
                this.listView.setVisibility(4);
                this.subscriptionLayout.setVisibility(0);
            }
        }
    }

    public final void showEmpty() {
        this.emptyLayout.setVisibility(0);
        this.listView.setVisibility(4);
        this.subscriptionLayout.setVisibility(4);
    }

    /**
     * Maps backend period strings to string resources, e.g. "+3 month" gives period_3_months and
     * any unmatched value gives period_unknown; a null value makes the string switch throw
     * NullPointerException.
     */
    public final int getDurationStringRes(String value) {
        switch (value) {
            case "+1 month":
                return R.string.period_1_month;
            case "+1 year":
                return R.string.period_1_year;
            case "+3 month":
                return R.string.period_3_months;
            default:
                return R.string.period_unknown;
        }
    }

    /**
     * Maps the stored provider type to a display-name resource; unmatched types give
     * provider_other.
     */
    public final int getProviderStringRes(String value) {
        switch (value) {
            case "amazon":
                return R.string.provider_amazon;
            case "google":
                return R.string.provider_google;
            case "paypal2":
                return R.string.provider_paypal;
            case "appstore":
                return R.string.provider_apple;
            case "braintree2":
                return R.string.provider_braintree;
            default:
                return R.string.provider_other;
        }
    }

    /**
     * Without a current subscription, the product names become SKUs for a store details query and
     * the stored subscription fields are cleared. With one, its type, period and account are
     * stored and the balance row is hidden. The status pane is shown only if the account was not
     * already active.
     */
    public final void applyPurchases(ArrayList<RevenueRecord> products, ArrayList<BillingPeriod> extras, PaymentProduct currentSubscription) {
        Activity activity = getActivity();
        if (activity != null) {
            if (currentSubscription == null) {
                ArrayList<String> skus = new ArrayList();
                Iterator it = products.iterator();
                while (it.hasNext()) {
                    skus.add(((RevenueRecord) it.next()).name);
                }
                // The backend lists ride along with the query, so onPurchasesLoaded can match
                // store details with records and pricing.
                PurchaseManager.ProductLists lists = new PurchaseManager.ProductLists();
                lists.products = products;
                lists.extras = extras;
                this.purchaseManager.queryProducts(skus, lists);
                Account account = AccountStore.getAccount(activity);
                account.setSubsActive(activity, false);
                account.setSubsType(activity, "");
                account.setSubsPeriod(activity, "");
                account.setSubsAcc(activity, "");
                updateBalance(account.getBalance(activity), false);
            } else {
                Account account2 = AccountStore.getAccount(activity);
                // Read before setSubsActive(true) overwrites it, so showStatus runs only on the
                // change from inactive to active.
                boolean fireEvent = !account2.isSubsActive(activity);
                account2.setSubsActive(activity, true);
                account2.setSubsType(activity, currentSubscription.type);
                account2.setSubsPeriod(activity, currentSubscription.period);
                account2.setSubsAcc(activity, currentSubscription.subsAccount);
                updateBalance(account2.getBalance(activity), true);
                this.progressBar.setMoving(false);
                if (fireEvent) {
                    showStatus();
                }
            }
        }
    }

    /**
     * Visibility 8 is GONE. The balance row shows only for a positive balance with no
     * subscription: 4.5 unsubscribed shows "$4.50", while 0, a negative value or any subscribed
     * state hides it.
     */
    public final void updateBalance(float balance, boolean subscribed) {
        if (balance <= 0.0f || subscribed) {
            this.balanceLayout.setVisibility(8);
            return;
        }
        this.balanceLayout.setVisibility(0);
        this.priceText.setText(formatCurrency(balance));
    }

    private void onCloseClicked(View view) {
        requestClose();
    }

    /**
     * Picks a help URL by subscription type; the two billing-provider types share one page, and
     * any unmatched type gets the contact page.
     */
    public final Uri getProviderUrl(String type) {
        String url;
        switch (type) {
            case "amazon":
                url = "https://www.amazon.com/gp/help/customer/display.html?nodeId=201357590";
                break;
            case "google":
                url = "https://support.google.com/googleplay/answer/7018481";
                break;
            case "paypal2":
            case "braintree2":
                url = "https://www.billing.example/users/extend";
                break;
            case "apple":
                url = "https://support.apple.com/en-us/HT202039";
                break;
            default:
                url = "https://www.support-desk.example/pages/contacts";
                break;
        }
        return Uri.parse(url);
    }

    /**
     * Extends the subscription on the backend for the item's billing entry. On success the price
     * is subtracted from the stored balance, so 10.0 minus 4.0 stores 6.0, and the period is added
     * to the expiry. A success banner is shown, the flow closes and the config download is
     * requested. On failure the progress bar stops and a failure banner is shown.
     */
    private void confirmPurchase(final PaymentDetails purchase, final Activity activity, DialogInterface dialog, int which) {
        this.progressBar.setMoving(true);
        ApiClient.extendPeriod(purchase.getBilling(), new ExtendCallback() {
            public void onSuccess() {
                Account account = AccountStore.getAccount(activity.getApplicationContext());
                if (account != null) {
                    float newBalance = account.getBalance(activity.getApplicationContext()) - purchase.getBilling().price;
                    account.setBalance(activity.getApplicationContext(), newBalance);
                    updateBalance(newBalance, account.isSubsActive(activity.getApplicationContext()));
                    account.setExpires(activity.getApplicationContext(), account.getExpires(activity.getApplicationContext()) + purchase.getBilling().period);
                }
                progressBar.setMoving(false);
                Banner.show(activity, Banner.Type.Success, activity.getString(R.string.subscription_done_header), activity.getString(R.string.subscription_done_message));
                requestClose();
                ApiClient.fetchNasDownload(new StatusCallback() {
                    public void onSuccess() {
                    }

                    public void onError(String error) {
                        // An error string from the download is imported through ConfigImporter;
                        // success does nothing.
                        ConfigImporter.importInto(activity, new ConfigImporter(error));
                    }
                });
            }

            public void onFailure(boolean transientError) {
                progressBar.setMoving(false);
                Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.extend_failed_header), activity.getString(R.string.extend_failed_message));
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment, container, false);
    }

    /**
     * The host activity and its account are read up front and used throughout the view setup
     * below.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        Activity activity = getActivity();
        Account account = AccountStore.getAccount(activity.getApplicationContext());
        AppCompatImageButton closeButton = (AppCompatImageButton) view.findViewById(R.id.paymentFragmentCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onCloseClicked(view);
            }
        });
        this.listView = (ListView) view.findViewById(R.id.paymentFragmentList);
        // Header and footer are added as non-selectable rows before setAdapter is called.
        this.listView.addHeaderView(activity.getLayoutInflater().inflate(R.layout.payment_list_header, this.listView, false), null, false);
        this.listView.addFooterView(activity.getLayoutInflater().inflate(R.layout.payment_list_footer, this.listView, false), null, false);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
                PaymentFragment.this.onItemClick(adapterView, view, i, j);
            }
        });
        this.adapter = new PaymentAdapter(activity, new ArrayList());
        this.listView.setAdapter(this.adapter);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.paymentFragmentEmptyLayout);
        this.progressBar = (ProgressBar) view.findViewById(R.id.paymentFragmentProgressBar);
        this.balanceLayout = (LinearLayout) view.findViewById(R.id.paymentFragmentBalanceLayout);
        this.priceText = (TextView) view.findViewById(R.id.paymentFragmentPriceText);
        // Placed after balanceLayout and priceText are found, because updateBalance writes to
        // both.
        updateBalance(account.getBalance(activity.getApplicationContext()), account.isSubsActive(activity.getApplicationContext()));
        this.subscriptionLayout = (LinearLayout) view.findViewById(R.id.paymentFragmentSubscriptionLayout);
        this.statusText = (TextView) view.findViewById(R.id.paymentFragmentStatusText);
        // Runs only after all three panes and statusText are found, because showStatus, showEmpty
        // and showList touch each of them and refreshView reads the adapter's count.
        refreshView();
        ((Button) view.findViewById(R.id.paymentFragmentExtendButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onExtendClicked(view);
            }
        });
        RegistrationHelper helper = new RegistrationHelper();
        RegistrationHelper.Error gmsStatus = helper.checkPlayServices(activity);
        // No check passed: let the helper report the problem instead of starting billing
        if (gmsStatus != RegistrationHelper.Error.No && helper.checkAdmAvailable() != RegistrationHelper.Error.No && helper.checkTelephony(activity) != RegistrationHelper.Error.No) {
            helper.checkPlayServicesWithDialog(activity);
            return;
        }
        // Set before beginPurchase so the onResume that follows creation does not start a second
        // product fetch.
        this.skipResume = true;
        this.purchaseManager = new PurchaseManager(activity);
        this.purchaseManager.beginPurchase(this);
    }

    /**
     * Fails fast with a ClassCastException naming the activity when the host does not implement
     * PaymentPageListener.
     */
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            this.listener = (PaymentPageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        this.purchaseManager.reset();
    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Records the screen view, then reloads products on resume while no subscription is active,
     * except on the first resume after creation, which skipResume suppresses.
     */
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            Analytics.trackScreen("payment_page", activity);
            if (!AccountStore.getAccount(activity.getApplicationContext()).isSubsActive(activity.getApplicationContext()) && !this.skipResume) {
                this.progressBar.setMoving(true);
                fetchProducts(this.purchaseManager.getType() == PurchaseManager.Type.Amazon ? AMAZON_STORE : GOOGLE_STORE);
            }
            this.skipResume = false;
        }
    }

    /**
     * Always formats as US currency with an en-US locale whatever the device locale, e.g. 12.5f
     * gives "$12.50".
     */
    public final String formatCurrency(float value) {
        return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format((double) value);
    }

    /**
     * Returns null when detached. Otherwise it builds a dialog whose message names the provider
     * and the formatted price. The positive button calls confirmPurchase, and the negative button
     * only dismisses.
     */
    public final AlertDialog buildExtendDialog(final PaymentDetails purchase) {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.subscription_extend_title);
        builder.setMessage(String.format(activity.getString(R.string.subscription_extend_question), activity.getString(ProviderNames.getStringRes(purchase.getBilling().provider)), formatCurrency(purchase.getBilling().price)));
        builder.setPositiveButton(R.string.subscription_extend_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmPurchase(purchase, activity, dialog, which);
            }
        });
        builder.setNegativeButton(R.string.subscription_extend_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    public final void requestClose() {
        PaymentPageListener paymentPageListener = this.listener;
        if (paymentPageListener != null) {
            paymentPageListener.onFlowFinished(this);
        }
    }

    /**
     * Pane priority: an active subscription wins, then an empty adapter shows the empty pane,
     * otherwise the list is shown; nothing changes without an activity or account.
     */
    public final void refreshView() {
        Activity activity = getActivity();
        if (activity != null) {
            Account account = AccountStore.getAccount(activity.getApplicationContext());
            if (account != null) {
                if (account.isSubsActive(activity.getApplicationContext())) {
                    showStatus();
                } else if (this.adapter.getCount() == 0) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        }
    }

    /**
     * Linear search that matches store SKU to record name; it returns the first match, or null,
     * which makes onPurchasesLoaded drop the record.
     */
    public final PurchaseListener.ProductInfo findDetails(RevenueRecord record, List<PurchaseListener.ProductInfo> details) {
        for (PurchaseListener.ProductInfo info : details) {
            if (info.sku.equals(record.name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches on period equality, so the first pricing entry with that period wins; null makes
     * onPurchasesLoaded drop the record.
     */
    public final BillingPeriod findPricing(RevenueRecord record, List<BillingPeriod> pricing) {
        for (BillingPeriod info : pricing) {
            if (info.period == record.period) {
                return info;
            }
        }
        return null;
    }

    /**
     * Forwards activity results unchanged to the PurchaseManager.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        this.purchaseManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When canceled, the transaction goes back to the PurchaseManager with no banner. Otherwise a
     * failure banner is shown, or a warning when verification is still needed.
     */
    public void onPurchaseFailed(boolean canceled, boolean needsVerification, boolean restarted, String sku, String token, Object transactionId) {
        Activity activity = getActivity();
        if (activity != null) {
            if (canceled) {
                this.purchaseManager.handlePurchase(transactionId);
                return;
            }
            Banner.Type type = Banner.Type.Failure;
            String header = activity.getString(R.string.verify_failed_header);
            int messageId = R.string.verify_failed_message;
            if (needsVerification) {
                type = Banner.Type.Warning;
                header = activity.getString(R.string.payment_warning_header);
                messageId = R.string.payment_warning_message;
            }
            Banner.show(activity, type, header, activity.getString(messageId));
        }
    }

    public void onPurchaseResult(boolean canceled, String sku, String token) {
        Activity activity = getActivity();
        if (activity != null) {
            if (canceled) {
                Analytics.trackPurchase(sku, token, activity);
                Banner.show(activity, Banner.Type.Success, activity.getString(R.string.subscription_done_header), activity.getString(R.string.subscription_done_message));
                requestClose();
                ApiClient.fetchNasDownload(new StatusCallback() {
                    public void onSuccess() {
                    }

                    public void onError(String error) {
                        ConfigImporter.importInto(activity, new ConfigImporter(error));
                    }
                });
                return;
            }
            Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.payment_warning_header), activity.getString(R.string.payment_warning_message));
        }
    }

    public void onRestore(boolean subscribed, boolean canceled, String sku, String token) {
    }

    /**
     * verifyPurchase runs only when verified is true, and it receives the account identifier, or
     * null when findAccount finds none. A failure banner is shown unless both pass, and the
     * listener is notified either way.
     */
    public void onVerifyResult(boolean verified, Object transactionId) {
        boolean ok;
        Activity activity = getActivity();
        if (activity != null) {
            Account account = AccountStore.findAccount(activity.getApplicationContext());
            if (AccountStore.getAccount(activity.getApplicationContext()) != null) {
                if (verified && this.purchaseManager.verifyPurchase(transactionId, account != null ? account.getIdentifier() : null)) {
                    ok = true;
                } else {
                    ok = false;
                }
                if (!ok) {
                    Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.verify_failed_header), activity.getString(R.string.verify_failed_message));
                }
                notifyVerified();
            }
        }
    }

    @Override
    public void onPurchasesLoaded(boolean success, List<PurchaseListener.ProductInfo> details, Object object) {
        // The tag must be the ProductLists attached in applyPurchases; any other result is
        // ignored.
        if (!(object instanceof PurchaseManager.ProductLists)) {
            return;
        }
        PurchaseManager.ProductLists lists = (PurchaseManager.ProductLists) object;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (success) {
            float balance = AccountStore.getAccount(activity.getApplicationContext()).getBalance(activity.getApplicationContext());
            ArrayList<PaymentDetails> productList = new ArrayList<>();
            // Keeps only backend records that have both store details and a pricing entry, in
            // backend order.
            for (RevenueRecord record : lists.products) {
                PurchaseListener.ProductInfo rawDetails = findDetails(record, details);
                if (rawDetails != null) {
                    BillingPeriod pricing = findPricing(record, lists.extras);
                    if (pricing != null) {
                        // Products the current balance can cover are extended instead of bought
                        PaymentDetails.Action action = pricing.price <= balance ? PaymentDetails.Action.Extend
                                : PaymentDetails.Action.Payment;
                        // With a balance of 5.0, a price of 5.0 yields Extend and a price of 9.99
                        // yields Payment.
                        PaymentDetails item = new PaymentDetails(rawDetails.sku, rawDetails.title, record, pricing, action, rawDetails.mode, rawDetails.receipt);
                        productList.add(item);
                        RewardCalculator.calculate(item, activity);
                    }
                }
            }
            // Items are replaced before refreshView so that the pane choice sees the new count.
            this.adapter.setItems(productList);
            refreshView();
            this.progressBar.setMoving(false);
        } else {
            refreshView();
            this.progressBar.setMoving(false);
            handleLoadFailure(activity);
        }
    }

    @Override
    public void onBillingReady(boolean ready) {
        // Only a ready billing service starts the product fetch; after creation this is the first
        // load, since skipResume blocks onResume.
        if (ready) {
            this.progressBar.setMoving(true);
            fetchProducts(this.purchaseManager.getType() == PurchaseManager.Type.Amazon ? AMAZON_STORE : GOOGLE_STORE);
        }
    }
}
