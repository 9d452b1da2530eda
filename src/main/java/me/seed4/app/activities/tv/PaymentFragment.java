/*
 * Shows the TV purchase screen: a one-row grid of store products, a subscribed-plan panel, or
 * neither when loading fails. Product loading starts when the purchase manager finishes setup and
 * calls onSetup. That queries the app server: a server-reported subscription is stored in the
 * active account and shown, otherwise the subscription SKUs go to the store and onProducts pairs
 * store prices with server products and rates. Clicking a tile starts a purchase whose result
 * flows through onPurchase, onNotify and onConsume, and a consumed purchase closes the fragment
 * through the host listener.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.github.nikartm.button.FitButton;
import com.mivozo.progresscircula.ProgressCircula;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.http.Client;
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
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.payment.Payment;
import me.seed4.log.Seed4MeLog;

@AndroidEntryPoint
public class PaymentFragment extends Hilt_PaymentFragment implements PurchaseListener {

	/**
	 * Host contract; onAttach requires the attaching context to implement it, and close() reports
	 * a completed purchase through it.
	 */
	public interface OnFragmentInteractionListener {
		void onClose(Fragment fragment);
	}

	private HorizontalGridView grid;
	private PaymentAdapter adapter;
	/**
	 * True from onActivityCreated until the first onResume, so that resume skips a product load
	 * that onSetup already starts.
	 */
	private boolean startup;
	private LinearLayout main;
	private ProgressCircula progressBar;
	private LinearLayout subscribed;
	private TextView footer;
	private TextView plan;
	private FitButton change;

	/**
	 * Created in onActivityCreated only after the store check passes; it stays null otherwise,
	 * which onResume and onDestroy test for.
	 */
	private PurchaseManager purchaseManager;

	@Inject
	Seed4MeLog log;

	@Inject
	AccountManager accountManager;

	@Inject
	OpenVpnProfileTemplate openVpnProfileTemplate;

	@Inject
	PaymentInfo paymentInfo;

	@Inject
	Payment payment;

	@Inject
	AnalyticsLogger analyticsLogger;

	private OnFragmentInteractionListener listener;

	public PaymentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tv_fragment_payment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		grid = view.findViewById(R.id.products);

		footer = view.findViewById(R.id.footer);
		footer.setMovementMethod(LinkMovementMethod.getInstance());

		main = view.findViewById(R.id.main);
		progressBar = view.findViewById(R.id.progressBar);
		subscribed = view.findViewById(R.id.subscribed);
		plan = view.findViewById(R.id.plan);

		change = view.findViewById(R.id.change);
		change.setOnClickListener(v -> onChangeClicked());

		FragmentActivity activity = getActivity();

		// Fails only when neither Google Play nor Amazon services are available
		RegistrationHelper registrationHelper = new RegistrationHelper();
		RegistrationHelper.Error error = registrationHelper.checkPlayServices(activity);
		error = error != RegistrationHelper.Error.No ? registrationHelper.checkAmazonServices() : error;
		if (error != RegistrationHelper.Error.No) {
			registrationHelper.showGoogleServicesError(activity);
			return;
		}

		// Starts empty; onProducts replaces the list through setProducts once store prices arrive,
		// and until then updateMainView treats the empty adapter as a connection error.
		ArrayList<PaymentDetails> products = new ArrayList<>();

		adapter = new PaymentAdapter(products);
		grid.setAdapter(adapter);
		grid.setNumRows(1);
		grid.setGravity(Gravity.CENTER);
		// One horizontal, centred row whose children can take focus before the grid itself; each
		// tile enlarges itself when it gains focus.
		grid.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
		grid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// When focus leaves the grid, its selected position is reset to 1, the second tile.
		grid.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				grid.setSelectedPosition(1);
			}
		});

		startup = true;

		// setup reports back through onSetup, which shows progress and triggers the first product
		// load.
		purchaseManager = new PurchaseManager(activity, accountManager, payment, log);
		purchaseManager.setup(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
		// Reloads only on later resumes and only while the stored account has no active
		// subscription; the first resume after creation is skipped because onSetup already loads.
		if (!accountStorage.loadSubscriptionActive() && !startup && purchaseManager != null) {
			// Any purchase manager type other than Amazon is queried under the "googleplay" store
			// name.
			String store = purchaseManager.getType() == PurchaseManager.Type.Amazon ? "amazon" : "googleplay";
			loadProducts(store);
		}
		startup = false;
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Logged on every resume, but only while the fragment is attached to an activity.
		analyticsLogger.logScreen("payment_page", activity.getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the store check in onActivityCreated failed.
		if (purchaseManager != null) {
			purchaseManager.dispose();
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Fails at attach time with a message naming the host when it does not implement the
		// listener.
		try {
			listener = (OnFragmentInteractionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that close() called after detach does nothing instead of reaching a detached
		// host.
		listener = null;
	}

	@Override
	public void onSetup(boolean success) {
		if (success) {
			showProgress();
			String store = purchaseManager.getType() == PurchaseManager.Type.Amazon ? "amazon" : "googleplay";
			loadProducts(store);
		} else {
			showConnectionError();
		}
	}

	@Override
	public void onPurchase(boolean success, Object data) {
		Activity activity = getActivity();
		Account account = accountManager.loadDeviceAccount();
		if (success) {
			// Sends the purchase data with the device account name, or null when no device account
			// exists; the outcome arrives in onNotify. A false return gets the same failure banner
			// as a failed purchase.
			boolean notified = purchaseManager.notify(data, account != null ? account.getName() : null);
			if (!notified) {
				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.payment_error_title),
						activity.getString(R.string.payment_error_description));
			}
		} else {
			Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.payment_error_title),
					activity.getString(R.string.payment_error_description));
		}
	}

	@Override
	public void onNotify(boolean success, boolean payed, boolean repeat, String sku, String orderId, Object data) {
		Activity activity = getActivity();
		if (success) {
			// Only a purchase the notification accepted is consumed; the outcome arrives in
			// onConsume.
			purchaseManager.consume(data);
		} else {
			// When payed is set, a warning banner replaces the failure banner.
			if (payed) {
				Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.payment_warning_title),
						activity.getString(R.string.payment_warning_description));
			} else {
				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.payment_error_title),
						activity.getString(R.string.payment_error_description));
			}
		}
	}

	@Override
	public void onRetry(boolean success, boolean payed, String sku, String orderId) {
	}

	@Override
	public void onConsume(boolean success, String sku, String orderId) {
		Activity activity = getActivity();
		if (success) {
			// Order matters for the user: analytics, success banner and close come first, then the
			// profile for the active account's server is downloaded and, on success, saved through
			// the profile template.
			analyticsLogger.logPurchase(orderId, sku);
			Banner.show(activity, Banner.Type.Success, activity.getString(R.string.payment_success_title),
					activity.getString(R.string.payment_success_description));
			close();

			AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
			if (accountStorage != null) {
				Client.nasDownload(accountStorage.loadServer(), new ClientNasDownloadHandler() {
					@Override
					public void onSuccess(String profile) {
						openVpnProfileTemplate.save(profile);
					}

					@Override
					public void onFailure() {
					}
				});
			}
		} else {
			Banner.show(activity, Banner.Type.Warning, activity.getString(R.string.payment_warning_title),
					activity.getString(R.string.payment_warning_description));
		}
	}

	@Override
	public void onProducts(boolean success, List<ProductInfo> infoList, Object object) {
		// The object is the ProductData that loadProducts passed to purchaseManager.products,
		// holding the server products and rates.
		PurchaseManager.ProductData productData = (PurchaseManager.ProductData) object;
		Activity activity = getActivity();
		if (success) {
			ArrayList<PaymentDetails> products = new ArrayList<>();
			// A server product is listed only when the store returned info with the same SKU and a
			// rate with the same period exists; a product lacking either is skipped.
			for (Product product: productData.products) {
				ProductInfo info = findInfo(product, infoList);
				if (info == null) {
					continue;
				}
				ExtendRate rate = findRate(product, productData.rates);
				if (rate == null) {
					continue;
				}
				PaymentDetails.Action action = PaymentDetails.Action.Payment;
				PaymentDetails details;
				// Store details carrying subscription offers become a subscription entry built
				// from the first offer's base plan and token; anything else becomes an in-app
				// entry.
				if (info.details != null
						&& info.details.getSubscriptionOfferDetails() != null
						&& !info.details.getSubscriptionOfferDetails().isEmpty()) {
					ProductDetails.SubscriptionOfferDetails offer = info.details.getSubscriptionOfferDetails().get(0);
					details = PaymentDetails.forSubs(info.sku, info.price, product, rate, action,
							info.priceMircos, info.currency, info.details,
							offer != null ? offer.getBasePlanId() : null,
							offer != null ? offer.getOfferToken() : null);
				} else {
					details = PaymentDetails.forInApp(info.sku, info.price, product, rate, action,
							info.priceMircos, info.currency, info.details);
				}
				products.add(details);
				// Each listed price is also persisted through PaymentStore.
				PaymentStore.savePrice(details, activity);
			}

			// updateMainView reads the adapter's item count, so the new list must be set first.
			adapter.setProducts(products);

			updateMainView();
		} else {
			// Called before showConnectionError, which then hides every panel whatever
			// updateMainView chose.
			updateMainView();
			showConnectionError();
		}
	}

	/**
	 * Asks the app server for products, extension rates and the account's current subscription for
	 * the given store name; the reply decides between a store price query and the subscribed
	 * panel.
	 */
	private void loadProducts(String type) {
		FragmentActivity activity = getActivity();
		Client.products(type, new ClientProductHandler() {
			@Override
			public void onSuccess(ArrayList<Product> productList, ArrayList<ExtendRate> extendRateList, Subscription subscription) {
				AccountManager accountManager = PaymentFragment.this.accountManager;
				AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
				if (subscription == null) {
					// Only SKUs containing "auto" are queried from the store, so only those can
					// get a price and a tile in onProducts.
					ArrayList<String> skus = new ArrayList<>();
					for (Product product: productList) {
						if (isSubscription(product.getName())) {
							skus.add(product.getName());
						}
					}
					PurchaseManager.ProductData productData = new PurchaseManager.ProductData();
					productData.products = productList;
					productData.rates = extendRateList;
					purchaseManager.products(skus, productData);

					// No subscription on the server: stored subscription state is reset to
					// inactive with empty strings.
					accountStorage.saveSubscriptionActive(false);
					accountStorage.saveSubscriptionType("");
					accountStorage.saveSubscriptionPeriod("");
					accountStorage.saveSubscriptionAccount("");
				} else {
					// A server subscription is persisted and shown directly, without querying the
					// store.
					accountStorage.saveSubscriptionActive(true);
					accountStorage.saveSubscriptionType(subscription.getType());
					accountStorage.saveSubscriptionPeriod(subscription.getPeriod());
					accountStorage.saveSubscriptionAccount(subscription.getAccount());

					int periodResourceId = subscriptionPeriodToResourceId(subscription.getPeriod());
					int typeResourceId = subscriptionTypeToResourceId(subscription.getType());
					showSubscribed(periodResourceId, typeResourceId);
				}
			}

			@Override
			public void onFailure() {
				showConnectionError();
			}
		});
	}

	/**
	 * Chooses the visible panel from stored state: an active stored subscription wins, then an
	 * empty adapter counts as a connection error, otherwise products are shown.
	 */
	private void updateMainView() {
		AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
		if (accountStorage.loadSubscriptionActive()) {
			int periodResourceId = subscriptionPeriodToResourceId(accountStorage.loadSubscriptionPeriod());
			int typeResourceId = subscriptionTypeToResourceId(accountStorage.loadSubscriptionType());
			showSubscribed(periodResourceId, typeResourceId);
		} else {
			boolean connectionError = adapter.getItemCount() == 0;
			if (connectionError) {
				showConnectionError();
			} else {
				showProducts();
			}
		}
	}

	/**
	 * Each of the four show methods sets progress, main and subscribed visibility together, so
	 * exactly one panel or none is visible.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		main.setVisibility(View.INVISIBLE);
		subscribed.setVisibility(View.INVISIBLE);
	}

	private void showProducts() {
		progressBar.setVisibility(View.INVISIBLE);
		main.setVisibility(View.VISIBLE);
		subscribed.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the template with the period text first and the type text second.
	 */
	private void showSubscribed(int periodResourceId, int typeResourceId) {
		plan.setText(String.format(getActivity().getResources().getString(R.string.payment_subscribed_description_template),
				getActivity().getResources().getString(periodResourceId),
				getActivity().getResources().getString(typeResourceId)));
		progressBar.setVisibility(View.INVISIBLE);
		main.setVisibility(View.INVISIBLE);
		subscribed.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all three panels, including the progress indicator.
	 */
	private void showConnectionError() {
		progressBar.setVisibility(View.INVISIBLE);
		main.setVisibility(View.INVISIBLE);
		subscribed.setVisibility(View.INVISIBLE);
	}

	/**
	 * Linear search for a store entry whose SKU equals the product name; returns the first match
	 * or null.
	 */
	private ProductInfo findInfo(Product product, List<ProductInfo> infoList) {
		for (ProductInfo info: infoList) {
			if (info.sku.equals(product.getName())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Matches by period with ==; returns the first match or null.
	 */
	private ExtendRate findRate(Product product, List<ExtendRate> rateList) {
		for (ExtendRate rate: rateList) {
			if (rate.getPeriod() == product.getPeriod()) {
				return rate;
			}
		}
		return null;
	}

	private void close() {
		if (listener != null) {
			listener.onClose(this);
		}
	}

	/**
	 * Opens the help page for the stored subscription type in an external viewer; does nothing
	 * when detached or when no active account storage exists.
	 */
	private void onChangeClicked() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		AccountStorage accountStorage = accountManager.getStorageForActiveAccount();
		if (accountStorage == null) {
			return;
		}

		String type = accountStorage.loadSubscriptionType();
		Uri uri = urlFromSubscriptionType(type);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * Maps the stored period string to a display string; any unlisted value maps to unknown. The
	 * argument must be non-null, since a switch on a null String throws NullPointerException.
	 */
	private int subscriptionPeriodToResourceId(String period) {
		switch (period) {
			case "+1 month":
				return R.string.payment_subscribed_period_1month;
			case "+3 month":
				return R.string.payment_subscribed_period_3months;
			case "+1 year":
				return R.string.payment_subscribed_period_1year;
			default:
				return R.string.payment_subscribed_period_unknown;
		}
	}

	/**
	 * Maps the stored type string to a display string; unlisted values map to unknown, and like
	 * the period mapping it needs a non-null argument.
	 */
	private int subscriptionTypeToResourceId(String type) {
		switch (type) {
			case "google":
				return R.string.payment_subscribed_type_google;
			case "amazon":
				return R.string.payment_subscribed_type_amazon;
			case "appstore":
				return R.string.payment_subscribed_type_apple;
			case "paypal2":
				return R.string.payment_subscribed_type_paypal;
			case "braintree2":
				return R.string.payment_subscribed_type_braintree;
			default:
				return R.string.payment_subscribed_type_unknown;
		}
	}

	/**
	 * Chooses the help page for a subscription type; "paypal2" and "braintree2" share one page,
	 * and unlisted types get a default page.
	 */
	private Uri urlFromSubscriptionType(String type) {
		switch (type) {
			case "google":
				return Uri.parse("https://support.google.com/googleplay/answer/7018481");
			case "amazon":
				return Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=201357590");
			case "apple":
				return Uri.parse("https://support.apple.com/en-us/HT202039");
			case "paypal2":
			case "braintree2":
				return Uri.parse("https://www.billing.example/users/extend");
			default:
				return Uri.parse("https://vpn-provider.example/pages/contacts");
		}
	}

	/**
	 * Subscription SKUs are recognised only by the substring "auto".
	 */
	private boolean isSubscription(String sku) {
		return sku.contains("auto");
	}

	/**
	 * One product tile; focus changes its size and margins, and a click purchases whichever
	 * product was last bound to it.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout background;
		private TextView period;
		private TextView monthlyPrice;
		private TextView fullPrice;
		private Context context;
		private int position;
		private PaymentDetails product;

		ViewHolder(View view, Context context) {
			super(view);

			// Tiles must be focusable for remote navigation; the focus listener drives the
			// enlarged look.
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setClickable(true);
			itemView.setOnFocusChangeListener((v, hasFocus) -> setSelected(hasFocus));
			itemView.setOnClickListener(v -> purchaseManager.purchase(product));

			background = view.findViewById(R.id.background);
			period = view.findViewById(R.id.period);
			monthlyPrice = view.findViewById(R.id.monthly);
			fullPrice = view.findViewById(R.id.full);

			this.context = context;
		}

		/**
		 * Shows the name from paymentInfo, a per-month price and the store's full price string.
		 * Example: a rate period of 7,776,000 seconds divided by 2,678,400 gives 2.90, rounded to
		 * 3 months; 29,990,000 micros is 29.99, so the monthly text shows 29.99 / 3, about 10.00,
		 * in the product's currency.
		 */
		void setProduct(PaymentDetails product) {
			period.setText(paymentInfo.nameBySKU(product.getProduct().getName()));
			NumberFormat format = NumberFormat.getCurrencyInstance();
			format.setCurrency(Currency.getInstance(product.getCurrency()));
			// Rate period is in seconds; a month counts as 31 days
			double months = Math.round(product.getRate().getPeriod() / (60 * 60 * 24 * 31.0));
			// Micros are millionths of the currency unit, hence the division by 1,000,000.
			monthlyPrice.setText(String.format(getString(R.string.tv_payment_month_price), format.format((product.getPriceMicros() / 1000000.0) / months)));
			fullPrice.setText(String.format(getString(R.string.tv_payment_full_price), product.getMarketPrice()));

			this.product = product;
		}

		/**
		 * Focused tiles grow to a 320 by 320 dp background with 40 dp margins; unfocused tiles use
		 * 260 dp wide by 220 dp tall with 30 dp margins. Every dp value is converted to pixels
		 * with the current display metrics.
		 */
		void setSelected(boolean selected) {
			if (selected) {
				ViewGroup.MarginLayoutParams backgroundLayoutParams = (ViewGroup.MarginLayoutParams) background.getLayoutParams();
				backgroundLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
				backgroundLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
				background.setLayoutParams(backgroundLayoutParams);

				ViewGroup.MarginLayoutParams periodLayoutParams = (ViewGroup.MarginLayoutParams) period.getLayoutParams();
				periodLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
				period.setLayoutParams(periodLayoutParams);

				ViewGroup.MarginLayoutParams monthlyLayoutParams = (ViewGroup.MarginLayoutParams) monthlyPrice.getLayoutParams();
				monthlyLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
				monthlyPrice.setLayoutParams(monthlyLayoutParams);

				ViewGroup.MarginLayoutParams fullLayoutParams = (ViewGroup.MarginLayoutParams) fullPrice.getLayoutParams();
				fullLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
				fullPrice.setLayoutParams(fullLayoutParams);
			} else {
				ViewGroup.MarginLayoutParams backgroundLayoutParams = (ViewGroup.MarginLayoutParams) background.getLayoutParams();
				backgroundLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics());
				backgroundLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, context.getResources().getDisplayMetrics());
				background.setLayoutParams(backgroundLayoutParams);

				ViewGroup.MarginLayoutParams periodLayoutParams = (ViewGroup.MarginLayoutParams) period.getLayoutParams();
				periodLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
				period.setLayoutParams(periodLayoutParams);

				ViewGroup.MarginLayoutParams monthlyLayoutParams = (ViewGroup.MarginLayoutParams) monthlyPrice.getLayoutParams();
				monthlyLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
				monthlyPrice.setLayoutParams(monthlyLayoutParams);

				ViewGroup.MarginLayoutParams fullLayoutParams = (ViewGroup.MarginLayoutParams) fullPrice.getLayoutParams();
				fullLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
				fullPrice.setLayoutParams(fullLayoutParams);
			}
		}

		void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Holds the product list for the grid; setProducts swaps the whole list and rebinds every
	 * tile.
	 */
	class PaymentAdapter extends RecyclerView.Adapter {

		private ArrayList<PaymentDetails> products;
		/**
		 * Position drawn as selected on bind; -1 matches no position, so bound tiles start at the
		 * unselected size until focus changes them.
		 */
		private int selected = -1;

		PaymentAdapter(ArrayList<PaymentDetails> products) {
			this.products = products;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_tile_payment, null);
			return new ViewHolder(view, parent.getContext());
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			ViewHolder vholder = (ViewHolder) holder;
			vholder.setProduct(products.get(position));
			vholder.setSelected(position == selected);
			vholder.setPosition(position);
		}

		@Override
		public int getItemCount() {
			return products.size();
		}

		/**
		 * Rebinds all tiles so that only the new position is drawn enlarged.
		 */
		public void setSelected(int position) {
			this.selected = position;
			notifyDataSetChanged();
		}

		public void setProducts(ArrayList<PaymentDetails> products) {
			this.products = products;
			notifyDataSetChanged();
		}
	}
}
