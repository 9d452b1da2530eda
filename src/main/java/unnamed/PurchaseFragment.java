/*
 * Shows subscription plans on a horizontal grid and runs purchases through a PurchaseManager,
 * acting as its PurchaseListener. When the manager reports ready, loadPaymentPlans fetches
 * products from the server. It either records an active subscription and shows it in the error
 * panel, or asks the store for matching items. onPurchasesLoaded joins store items with server
 * records and billing periods into PaymentDetails for the adapter, and purchase outcomes update
 * the stored Account, show banners and reach the host through PurchaseFragmentListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nikartm.button.FitButton;
import com.mivozo.progresscircula.ProgressCircula;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import me.seed4.app.R;
import me.seed4.app.activities.tv.Banner;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.app.inapp.PurchaseManager;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;

public class PurchaseFragment extends Fragment implements PurchaseListener {

  /**
   * Contract the host activity must implement. onAttach casts the context to it and onDetach
   * clears it, so callbacks reach the host only while the fragment is attached.
   */
  public interface PurchaseFragmentListener {

    void onPurchaseSucceeded(Fragment fragment);

    void onPurchaseFinished(PurchaseFragment purchaseFragment);

    void onPurchaseRequested(PurchaseFragment purchaseFragment);

  }

  /**
   * View references bound in onActivityCreated. contentLayout, progressView and errorLayout are
   * the three panels that the show and hide methods switch between.
   */
  public HorizontalGridView planGrid;
  public TextView linkText;
  public LinearLayout contentLayout;
  public FitButton continueButton;
  public ProgressCircula progressView;
  public LinearLayout errorLayout;
  public TextView messageText;

  public PurchaseFragmentListener listener;
  public PurchaseManager purchaseManager;
  public PaymentAdapter adapter;

  /**
   * Set in onActivityCreated so that the onResume following creation does not fetch plans;
   * onPurchaseStatusChanged loads them once the manager is ready.
   */
  public boolean skipResumeCheck;

  public PurchaseFragment() {
    // Required empty public constructor
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final Activity activity = getActivity();

    final View view = getView();
    planGrid = (HorizontalGridView)view.findViewById(R.id.recycler_view);
    linkText = (TextView)view.findViewById(R.id.disclaimer);
    linkText.setMovementMethod(LinkMovementMethod.getInstance());

    contentLayout = (LinearLayout)view.findViewById(R.id.main);
    progressView = (ProgressCircula)view.findViewById(R.id.progress);
    errorLayout = (LinearLayout)view.findViewById(R.id.error);
    messageText = (TextView)view.findViewById(R.id.message);

    continueButton = view.findViewById(R.id.continueButton);
    continueButton.setOnClickListener(v -> onSupportClick(v));

    RegistrationHelper rh = new RegistrationHelper();
    RegistrationHelper.Error gmsState = rh.checkPlayServices(activity);
    // When both the Play services check and checkAdmAvailable report an error, a dialog is shown
    // and setup stops here, leaving adapter and purchaseManager unset.
    if (gmsState != RegistrationHelper.Error.No && rh.checkAdmAvailable() != RegistrationHelper.Error.No) {
      rh.checkPlayServicesWithDialog(activity);
      return;
    }

    // The grid starts empty; onPurchasesLoaded replaces the list through setItems once store items
    // are known.
    adapter = new PaymentAdapter(new ArrayList<PaymentDetails>());
    planGrid.setAdapter(adapter);
    planGrid.setNumRows(1);
    planGrid.setGravity(Gravity.CENTER);
    planGrid.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
    planGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    planGrid.setOnFocusChangeListener((v, hasFocus) -> onPlanFocusChanged(v, hasFocus));

    skipResumeCheck = true;
    purchaseManager = new PurchaseManager(activity);
    purchaseManager.beginPurchase(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement PurchaseFragmentListener fails at attach time with a
    // ClassCastException naming the context.
    try {
      listener = (PurchaseFragmentListener)context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_purchase, container, false);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    purchaseManager.reset();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the listener turns the notify methods into no-ops until the fragment attaches
    // again.
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    Activity activity = getActivity();
    Account account = AccountStore.getAccount(activity.getApplicationContext());
    // Plans are reloaded only while no subscription is active and this is not the first resume
    // after creation. The store name is "amazon" for an Amazon manager and "googleplay" for any
    // other type.
    if (!account.isSubsActive(activity.getApplicationContext())) {
      if (!skipResumeCheck) {
        loadPaymentPlans(purchaseManager.getType() == PurchaseManager.Type.Amazon ? "amazon" : "googleplay");
      }
    }
    skipResumeCheck = false;

    Analytics.logScreenView("payment_page", activity);
  }

  public void onPurchaseActivityResult(int requestCode, int resultCode, Intent data) {
    purchaseManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * When the grid loses focus, its selection is reset to position 1, the second plan in the list.
   */
  private void onPlanFocusChanged(View v, boolean hasFocus) {
    if (!hasFocus) {
      planGrid.setSelectedPosition(1);
    }
  }

  private void onSupportClick(View v) {
    openSupportPage();
  }

  /**
   * The three panel methods keep at most one of progress, content and error visible. INVISIBLE
   * keeps each panel's layout space reserved.
   */
  public final void hideAllPanels() {
    progressView.setVisibility(View.INVISIBLE);
    contentLayout.setVisibility(View.INVISIBLE);
    errorLayout.setVisibility(View.INVISIBLE);
  }

  public final void showContentPanel() {
    progressView.setVisibility(View.INVISIBLE);
    contentLayout.setVisibility(View.VISIBLE);
    errorLayout.setVisibility(View.INVISIBLE);
  }

  public final void showProgressPanel() {
    progressView.setVisibility(View.VISIBLE);
    contentLayout.setVisibility(View.INVISIBLE);
    errorLayout.setVisibility(View.INVISIBLE);
  }

  /**
   * plan and payment are string resource ids from planLabelResId and paymentLabelResId, inserted
   * into the error description. This panel is shown whenever the account already has an active
   * subscription.
   */
  public final void showError(int plan, int payment) {
    String text = String.format(getActivity().getResources().getString(R.string.ui_payment_err_desc), getActivity().getResources().getString(plan), getActivity().getResources().getString(payment));
    messageText.setText(text);

    progressView.setVisibility(View.INVISIBLE);
    contentLayout.setVisibility(View.INVISIBLE);
    errorLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Chooses the panel from stored state. An active subscription shows the error panel with its
   * period and type labels; otherwise an empty adapter hides everything and a filled one shows the
   * plans.
   */
  public final void updateStateFromAccount() {
    Activity activity = getActivity();
    final Account account = AccountStore.getAccount(activity.getApplicationContext());
    if (account.isSubsActive(activity.getApplicationContext())) {
      showError(planLabelResId(account.getSubsPeriod(activity.getApplicationContext())), paymentLabelResId(account.getSubsType(activity.getApplicationContext())));
    }
    else {
      if (adapter.getItemCount() == 0) {
        hideAllPanels();
      }
      else {
        showContentPanel();
      }
    }
  }

  /**
   * Case-sensitive substring test: a name containing "auto" matches, while one containing only
   * "Auto" does not.
   */
  public final boolean isAutoPlan(String name) {
    return name.contains("auto");
  }

  /**
   * method names the store for the server request. When the server returns no payment info, the
   * auto-plan names are sent to the store and the Account's subscription fields are cleared.
   * Otherwise those fields are filled from the payment info and the active-subscription panel is
   * shown.
   */
  public final void loadPaymentPlans(String method) {
    final Activity activity = getActivity();
    ApiClient.fetchProducts(method, new AbstractStage() {
      @Override
      public void onStart() {
        hideAllPanels();
      }

      @Override
      public void process(ArrayList<RevenueRecord> products, ArrayList<BillingPeriod> plans, PaymentProduct paymentInfo) {
        if (paymentInfo == null) {
          ArrayList<String> autos = new ArrayList<>();
          for (RevenueRecord rec : products) {
            if (isAutoPlan(rec.name)) {
              autos.add(rec.name);
            }
          }

          // pl becomes the data argument of queryProducts; onPurchasesLoaded casts its data
          // argument back to ProductLists.
          PurchaseManager.ProductLists pl = new PurchaseManager.ProductLists();
          pl.products = products;
          pl.extras = plans;

          purchaseManager.queryProducts(autos, pl);

          final Account account = AccountStore.getAccount(activity);
          account.setSubsActive(activity, false);
          account.setSubsType(activity, "");
          account.setSubsPeriod(activity, "");
          account.setSubsAcc(activity, "");
        }
        else {

          final Account account = AccountStore.getAccount(activity);
          account.setSubsActive(activity, true);
          account.setSubsType(activity, paymentInfo.type);
          account.setSubsPeriod(activity, paymentInfo.period);
          account.setSubsAcc(activity, paymentInfo.account);

          int plan = planLabelResId(paymentInfo.period);
          int payment = paymentLabelResId(paymentInfo.type);

          showError(plan, payment);
        }
      }
    });
  }

  /**
   * Matching is exact: "+3 month" gives the 3-month label, while "+6 month" or "+3 months" falls
   * to the unknown label. A null period throws NullPointerException from the switch.
   */
  public final int planLabelResId(String period) {
    switch (period) {
      case "+1 month":
        return R.string.ui_payment_err_plan_1_month;
      case "+3 month":
        return R.string.ui_payment_err_plan_3_month;
      case "+1 year":
        return R.string.ui_payment_err_plan_1_year;
      default:
        return R.string.ui_payment_err_plan_unknown;
    }
  }

  /**
   * Matching on the subscription type is exact. Any key not listed, such as "paypal" without the
   * 2, gets the unknown-payment label, and null throws from the switch.
   */
  public final int paymentLabelResId(String payment) {
    switch (payment) {
      case "google":
        return R.string.ui_payment_err_pay_google;
      case "appstore":
        return R.string.ui_payment_err_pay_apple;
      case "amazon":
        return R.string.ui_payment_err_pay_amazon;
      case "paypal2":
        return R.string.ui_payment_err_pay_paypal;
      case "braintree2":
        return R.string.ui_payment_err_pay_braintree;
      default:
        return R.string.ui_payment_err_pay_unknown;
    }
  }

  /**
   * Each notify method checks the listener because onDetach sets it to null.
   */
  public final void notifyPurchaseFinished() {
    if (listener != null) {
      listener.onPurchaseFinished(this);
    }
  }

  public final void notifyPurchaseSucceeded() {
    if (listener != null) {
      listener.onPurchaseSucceeded(this);
    }
  }

  public final void notifyPurchaseRequested() {
    if (listener != null) {
      listener.onPurchaseRequested(this);
    }
  }

  /**
   * Does nothing when the fragment is detached or no account is found. Otherwise it opens the
   * support page for the account's subscription type through an ACTION_VIEW intent.
   */
  public final void openSupportPage() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    final Account account = AccountStore.getAccount(activity.getApplicationContext());
    if (account == null) {
      return;
    }

    Uri helpUrl = getSupportUri(account.getSubsType(activity.getApplicationContext()));
    Intent intent = new Intent(Intent.ACTION_VIEW, helpUrl);
    activity.startActivity(intent);
  }

  /**
   * "paypal2" and "braintree2" both lead to the same billing page, and any type not listed leads
   * to the contacts page.
   */
  public final Uri getSupportUri(String type) {
    String uri;
    switch (type) {
      case "paypal2":
        uri = "https://www.billing.example/users/extend";
        break;
      case "google":
        uri = "https://support.google.com/googleplay/answer/7018481";
        break;
      case "braintree2":
        uri = "https://www.billing.example/users/extend";
        break;
      case "amazon":
        uri = "https://www.amazon.com/gp/help/customer/display.html?nodeId=201357590";
        break;
      case "apple":
        uri = "https://support.apple.com/en-us/HT202039";
        break;
      default:
        uri = "https://vpn-service.example/pages/contacts";
        break;
    }

    return Uri.parse(uri);
  }

  /**
   * Adapter over the PaymentDetails list, with one card per entry.
   */
  public class PaymentAdapter extends RecyclerView.Adapter {

    /**
     * The value -1 matches no position, so onBindViewHolder draws every card at the unfocused size
     * until this is set.
     */
    public int selectedPosition = -1;
    public ArrayList<PaymentDetails> items;

    public PaymentAdapter(ArrayList<PaymentDetails> items) {
      super();
      this.items = items;
    }

    public void setItems(ArrayList<PaymentDetails> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PaymentViewHolder ph = (PaymentViewHolder)holder;
      PaymentDetails pd = items.get(position);
      ph.bind(pd);
      // Size follows the selected position at bind time; after that, the holder's own focus
      // listener resizes the card.
      ph.applyFocusLayout(position == selectedPosition);
      ph.setPosition(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_plan, null);
      PaymentViewHolder ph = new PaymentViewHolder(view, parent.getContext());
      return ph;
    }
  }

  /**
   * One plan card. It is focusable in touch mode so that focus, not only a press, enlarges it, and
   * a click starts the purchase for the bound plan.
   */
  public class PaymentViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout background;
    public TextView titleText;
    public TextView priceText;
    public TextView periodText;
    public Context context;
    public int position;
    public PaymentDetails details;

    public PaymentViewHolder(View itemView, Context context) {
      super(itemView);
      itemView.setFocusable(true);
      itemView.setFocusableInTouchMode(true);
      itemView.setClickable(true);
      itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
      itemView.setOnClickListener((v) -> onItemClick(v));
      background = (RelativeLayout)itemView.findViewById(R.id.background);
      titleText = (TextView)itemView.findViewById(R.id.title);
      priceText = (TextView)itemView.findViewById(R.id.price);
      periodText = (TextView)itemView.findViewById(R.id.period);

      this.context = context;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
      applyFocusLayout(hasFocus);
    }

    /**
     * Uses the details stored by bind. The host is told a purchase was requested before the
     * manager launches it for that SKU, with 700 as the second argument.
     */
    private void onItemClick(View v) {
      notifyPurchaseRequested();
      purchaseManager.launchPurchase(details.getSku(), 700);
    }

    public void setPosition(int pos) {
      this.position = pos;
    }

    /**
     * The price is shown per month: getMode is divided by one million and then by the rounded
     * month count. For example, a 31,536,000-second period gives 11.77, which rounds to 12 months,
     * and 59,990,000 becomes 59.99 / 12, about 5.00 per month.
     */
    public void bind(PaymentDetails pd) {
      titleText.setText(NameFormatter.format(pd.getDetails().name));
      NumberFormat format = NumberFormat.getCurrencyInstance();
      // getReceipt must be an ISO 4217 currency code, or Currency.getInstance throws
      // IllegalArgumentException.
      Currency currency = Currency.getInstance(pd.getReceipt());
      format.setCurrency(currency);
      // Billing period in seconds divided by 31 days gives the number of months
      long period = Math.round((double)pd.getBilling().period / 2678400d);
      double p = (double)pd.getMode() / 1000000d / period;
      priceText.setText(String.format(getString(R.string.ui_payment_per_item), format.format(p)));
      periodText.setText(String.format(getString(R.string.ui_payment_period), pd.getTitle()));

      this.details = pd;
    }

    /**
     * Focused cards are 320 by 320 dp with 40 dp text margins. Unfocused cards are 260 dp wide and
     * 220 dp tall with 30 dp margins. Each dp value is converted to pixels with the device's
     * display metrics.
     */
    public void applyFocusLayout(boolean hasFocus) {
      if (hasFocus) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)background.getLayoutParams();
        params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
        params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
        background.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)titleText.getLayoutParams();
        int margBig = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        params.topMargin = margBig;
        titleText.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)priceText.getLayoutParams();
        params.topMargin = margBig;
        priceText.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)periodText.getLayoutParams();
        params.bottomMargin = margBig;
        periodText.setLayoutParams(params);
      }
      else {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)background.getLayoutParams();
        params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics());
        params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, context.getResources().getDisplayMetrics());
        background.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)titleText.getLayoutParams();
        int margSmall = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        params.topMargin = margSmall;
        titleText.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)priceText.getLayoutParams();
        params.topMargin = margSmall;
        priceText.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams)periodText.getLayoutParams();
        params.bottomMargin = margSmall;
        periodText.setLayoutParams(params);
      }
    }
  }

  @Override
  public void onPurchasesLoaded(boolean succeed, List<PurchaseListener.ProductInfo> items, Object data) {
    // data must be a ProductLists, like the one loadPaymentPlans passes to queryProducts; anything
    // else throws ClassCastException here.
    PurchaseManager.ProductLists lists = (PurchaseManager.ProductLists)data;
    final Activity activity = getActivity();
    if (succeed) {
      final Account account = AccountStore.getAccount(activity.getApplicationContext());
      account.getBalance(activity.getApplicationContext());
      ArrayList<PaymentDetails> details = new ArrayList<>();
      // A server product becomes a card only when a store item's SKU equals its name and a billing
      // period matches its period. Products missing either are dropped, and each kept one is also
      // passed to RewardCalculator.
      for (RevenueRecord pair : lists.products) {
        PurchaseListener.ProductInfo item = findPaymentItem(pair, items);
        if (item != null) {
          BillingPeriod period = findDetailsForProduct(pair, lists.extras);
          if (period != null) {
            PaymentDetails pd = new PaymentDetails(item.sku, item.title, pair, period, PaymentDetails.Action.Payment, item.receipt, item.mode);
            details.add(pd);

            RewardCalculator.recordPurchase(pd, activity);
          }
        }
      }

      // The list is set before updateStateFromAccount so that its empty-or-filled check sees the
      // new items.
      adapter.setItems(details);
      updateStateFromAccount();
    }
    else {
      // hideAllPanels runs last, so after a failed load every panel ends hidden, even if
      // updateStateFromAccount showed the error panel for an active subscription.
      updateStateFromAccount();
      hideAllPanels();
    }
  }

  /**
   * Linear search for the first store item whose SKU equals the record name; returns null when
   * none does.
   */
  public final PurchaseListener.ProductInfo findPaymentItem(RevenueRecord pair, List<PurchaseListener.ProductInfo> items) {
    for (PurchaseListener.ProductInfo item : items) {
      if (item.sku.equals(pair.name)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns the first billing period whose period equals the record's, or null when none does.
   */
  public final BillingPeriod findDetailsForProduct(RevenueRecord rec, List<BillingPeriod> extras) {
    for (BillingPeriod pl : extras) {
      if (pl.period == rec.period) {
        return pl;
      }
    }

    return null;
  }

  @Override
  public void onPurchaseStatusChanged(boolean ready) {
    // When ready, the spinner is shown and plans load for the store that matches the manager type;
    // when not ready, everything is hidden.
    if (ready) {
      showProgressPanel();
      loadPaymentPlans(purchaseManager.getType() == PurchaseManager.Type.Amazon ? "amazon" : "googleplay");
    }
    else {
      hideAllPanels();
    }
  }

  @Override
  public void onPurchaseFailed(boolean bySystem, boolean bannerOnly, boolean handled, String type, String paymentType, Object data) {
    final Activity activity = getActivity();
    // System failures are handed back to the manager with their data. Other failures show a
    // warning banner when bannerOnly is set and a failure banner otherwise.
    if (bySystem) {
      purchaseManager.handlePurchase(data);
    }
    else {
      Banner.Type bannerType;
      String title;
      String description;
      if (bannerOnly) {
        bannerType = Banner.Type.Warning;
        title = activity.getString(R.string.notif_payment_warn_title);
        description = activity.getString(R.string.notif_payment_warn_desc);
      }
      else {
        bannerType = Banner.Type.Failure;
        title = activity.getString(R.string.notif_payment_fail_title);
        description = activity.getString(R.string.notif_payment_fail_desc);
      }

      Banner.show(activity, bannerType, title, description);
    }
  }

  @Override
  public void onPlanActivated(boolean byUser, String type, String period) {
    final Activity activity = getActivity();
    // A user activation is logged, shows the success banner, is reported to the host and then
    // requests a download. Only the error callback acts on that request, importing its string
    // argument as a configuration and applying it. Activations not made by the user show the
    // warning banner.
    if (byUser) {
      Analytics.logActivation(type, period, activity);
      Banner.show(activity, Banner.Type.Success, activity.getString(R.string.notif_payment_success_title), activity.getString(R.string.notif_payment_success_desc));

      notifyPurchaseSucceeded();

      ApiClient.fetchNasDownload(new StatusCallback() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(String ovpn) {
          ConfigImporter config = new ConfigImporter(ovpn);
          ConfigImporter.apply(activity, config);
        }
      });
    }
    else {
      Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.notif_payment_warn_title), activity.getString(R.string.notif_payment_warn_desc));
    }
  }

  @Override
  public void onPlanRestored(boolean byUser, boolean restored, String type, String period) {

  }

  @Override
  public void onPurchaseVerified(boolean active, Object data) {
    final Activity activity = getActivity();
    Account stored = AccountStore.findAccount(activity.getApplicationContext());
    AccountStore.getAccount(activity.getApplicationContext());
    boolean ok = false;
    // Verification runs only for an active purchase, using the stored account's identifier, or
    // null when no account is stored. An inactive or unverified purchase shows the failure banner,
    // and the host is told the purchase finished in every case.
    if (active) {
      ok = purchaseManager.verifyPurchase(data, stored != null ? stored.getIdentifier() : null);
    }

    if (!ok) {
      Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.notif_payment_fail_title), activity.getString(R.string.notif_payment_fail_desc));
    }

    notifyPurchaseFinished();
  }

}
