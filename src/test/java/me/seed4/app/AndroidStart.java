package me.seed4.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramAvailabilityListener;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.LaunchExternalLinkResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import me.seed4.app.http.Client;
import me.seed4.app.push.FCMListenerService;
import me.seed4.app.tile.VPNTileService;
import me.seed4.stubs.api.ApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device and its user, for the start command and the tests alike: what Android does at a start and
 * Robolectric leaves out (the manifest's content providers, the app's own services bound and started, each
 * start a new process), the system's answers as a user who allows (VPN consent, the tun, permissions), activity
 * intents delivered as Android delivers them, Google Play services and the Play store (PlayStore), short links,
 * its Wi-Fi, notifications, quick-settings tile and push messages, and the user's taps, typing, long presses,
 * swipes, back and links.
 * The shadows here are registered for every run in robolectric.properties.
 */
public final class AndroidStart {
    private AndroidStart() {}

    /** The tun the system hands out: a plain file. */
    @Implements(VpnService.Builder.class)
    public static class Tun {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** The engine takes the tun's descriptor over (detachFd). */
    @Implements(ParcelFileDescriptor.class)
    public static class TunFd extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() throws java.io.IOException {
            close(); // this object lets go of it
            return 42;
        }
    }

    /** Google Play services are on the device. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The billing library's client talks to the device's Play store. */
    @Implements(BillingClient.Builder.class)
    public static class StoreConnection {
        @RealObject private BillingClient.Builder builder;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return builder;
        }

        @Implementation
        protected BillingClient build() {
            return new PlayStore(listener);
        }
    }

    /** Firebase Dynamic Links: the short link is the long link the app built (nothing is shortened). */
    @Implements(DynamicLink.Builder.class)
    public static class ShortLinks {
        @RealObject private DynamicLink.Builder builder;

        @Implementation
        protected Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link = builder.buildDynamicLink().getUri();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override public Uri getShortLink() { return link; }
                @Override public Uri getPreviewLink() { return null; }
                @Override public List<? extends Warning> getWarnings() { return new ArrayList<>(); }
            });
        }
    }

    /**
     * The device's Play store as the billing library's client reaches it: it knows the API replacement's
     * "google" products (ApiServer.catalogue: ".auto." ones are subscriptions, the rest in-app items, priced in
     * US dollars), owns what the user bought and has not consumed, and answers every purchase unpaid (the user
     * leaves the store's sheet) unless a test sets selling. Answers come on the main thread, as the library's do.
     */
    public static class PlayStore extends BillingClient {
        /** Only tests set it: the store then sells what the user picks. */
        public static boolean selling;
        /** What the user owns in the store (bought, not consumed). */
        public static final List<Purchase> owned = new ArrayList<>();
        private static int orders;
        private final PurchasesUpdatedListener listener;
        private int state = ConnectionState.DISCONNECTED;

        PlayStore(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        /** The store sells sku: a paid purchase, not yet acknowledged or consumed. */
        public static Purchase buy(String sku) throws Exception {
            Purchase purchase = new Purchase(new org.json.JSONObject().put("orderId", "GPA.0000-" + ++orders)
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + orders).put("quantity", 1).put("acknowledged", false).toString(), "");
            owned.add(purchase);
            return purchase;
        }

        private static BillingResult result(int code) {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        private static void later(Runnable answer) {
            new android.os.Handler(Looper.getMainLooper()).post(answer);
        }

        private static String type(ApiServer.Product product) {
            return product.name().contains(".auto.") ? ProductType.SUBS : ProductType.INAPP;
        }

        private static ProductDetails details(ApiServer.Product product) throws Exception {
            org.json.JSONObject price = new org.json.JSONObject().put("priceAmountMicros", Math.round(product.price() * 1e6))
                    .put("priceCurrencyCode", "USD").put("formattedPrice", String.format(java.util.Locale.US, "$%.2f", product.price()));
            org.json.JSONObject json = new org.json.JSONObject().put("productId", product.name()).put("type", type(product))
                    .put("title", product.rate().name()).put("name", product.rate().name()).put("description", "");
            if (type(product).equals(ProductType.SUBS)) {
                price.put("billingPeriod", "P" + product.rate().period() / ApiServer.DAY + "D").put("recurrenceMode", 1);
                json.put("subscriptionOfferDetails", new org.json.JSONArray().put(new org.json.JSONObject()
                        .put("basePlanId", "base").put("offerIdToken", "offer-" + product.name())
                        .put("pricingPhases", new org.json.JSONArray().put(price))));
            } else {
                json.put("oneTimePurchaseOfferDetails", price);
            }
            Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
            make.setAccessible(true); // the library builds them from the store's JSON alone
            return make.newInstance(json.toString());
        }

        @Override public int getConnectionState() { return state; }
        @Override public boolean isReady() { return state == ConnectionState.CONNECTED; }
        @Override public void endConnection() { state = ConnectionState.CLOSED; }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            state = ConnectionState.CONNECTED;
            later(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            List<ProductDetails> found = new ArrayList<>();
            for (Object ask : params.zza()) { // zza: the products asked for (id zza, type zzb)
                QueryProductDetailsParams.Product asked = (QueryProductDetailsParams.Product) ask;
                for (ApiServer.Product product : ApiServer.catalogue()) {
                    if (product.store().equals("google") && product.name().equals(asked.zza()) && type(product).equals(asked.zzb())) {
                        try {
                            found.add(details(product));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            later(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(found, new ArrayList<>())));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            List<Purchase> found = new ArrayList<>();
            for (Purchase purchase : owned) {
                if (purchase.getProducts().get(0).contains(".auto.") == params.zza().equals(ProductType.SUBS)) found.add(purchase);
            }
            later(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
        }

        /** The store's sheet opens; the user leaves it unpaid, or pays when the store is selling. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            String sku = ((BillingFlowParams.ProductDetailsParams) params.zzk().get(0)).zza().getProductId(); // zzk: the products
            later(() -> {
                try {
                    if (selling) listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(buy(sku)));
                    else listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return result(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            boolean had = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            later(() -> listener.onConsumeResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (int i = 0; i < owned.size(); i++) {
                Purchase p = owned.get(i);
                if (!p.getPurchaseToken().equals(params.getPurchaseToken())) continue;
                try {
                    owned.set(i, new Purchase(new org.json.JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
            int answer = code;
            later(() -> listener.onAcknowledgePurchaseResponse(result(answer)));
        }

        // Not used by the app.
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
        @Override public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams p, BillingProgramReportingDetailsListener l) { throw new UnsupportedOperationException(); }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
        @Override public void isBillingProgramAvailableAsync(int program, BillingProgramAvailabilityListener l) { throw new UnsupportedOperationException(); }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
        @Override public void launchExternalLink(Activity a, LaunchExternalLinkParams p, LaunchExternalLinkResponseListener l) { throw new UnsupportedOperationException(); }
    }

    /** The system's VPN consent dialog, which VpnService.prepare hands out until the user allows. */
    static final ComponentName CONSENT = new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    private static final Map<String, Service> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** What the app opened in other apps (mail, browser, store), oldest first. */
    public static final List<Intent> opened = new ArrayList<>();
    /** The app's quick-settings tile, once the user has pulled the quick settings down. */
    public static VPNTileService tile;

    /** Switches the device on (a television with tv): the app's providers and services come up as Android's do. */
    public static void boot(boolean tv) throws Exception {
        activities.clear();
        opened.clear();
        tile = null;
        PlayStore.selling = false;
        PlayStore.owned.clear();
        ShadowVpnService.setPrepareResult(new Intent().setComponent(CONSENT));
        if (tv) television();
        providers();
        services(me.seed4.service.notification.Service.class, me.seed4.service.vpn.OpenVpnService.class);
    }

    /** The device is a television, in its configuration and its features. */
    public static void television() {
        RuntimeEnvironment.setQualifiers("+television");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", true);
    }

    /** The user starts the app from the launcher. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        activities.add(controller);
        settle();
        return controller;
    }

    /** The activity on top. */
    public static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public static void providers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Creates the app's services that screens bind to, so that a bind gets the service's binder. */
    @SuppressWarnings("unchecked")
    public static void services(Class<?>... classes) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        services.clear();
        for (Class<?> type : classes) {
            Service service = Robolectric.buildService((Class<Service>) type).create().get();
            services.put(type.getName(), service);
            ComponentName name = new ComponentName(context, type);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(context, type), name,
                    service.onBind(new Intent(context, type)));
        }
    }

    /** Hands the intents that the app started services with to those services, as Android would. */
    public static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = intent.getComponent() == null ? null : services.get(intent.getComponent().getClassName());
            if (service != null) service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Hands the activity intents that the app started to their activities as Android would: the user allows the
     * VPN consent; the app's own activities get them (onNewIntent where the launch mode keeps one instance, a new
     * activity otherwise); the rest go to other apps (opened).
     */
    public static void deliverActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            shadowOf(top()).getNextStartedActivityForResult(); // the same start, kept in step
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the permission dialog: answerPermissions
            } else if (CONSENT.equals(intent.getComponent())) {
                ShadowVpnService.setPrepareResult(null);
                shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            } else if (!deliver(intent)) {
                opened.add(intent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean deliver(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
            if (resolved == null || !context.getPackageName().equals(resolved.activityInfo.packageName)) return false;
            component = new ComponentName(context, resolved.activityInfo.name);
        }
        if (!context.getPackageName().equals(component.getPackageName())) return false;
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
            for (ActivityController<? extends Activity> controller : activities) {
                Activity activity = controller.get();
                if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE && activity.getClass().getName().equals(info.name)
                        && !activity.isDestroyed()) {
                    controller.newIntent(intent);
                    return true;
                }
            }
            activities.add(Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup());
            return true;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return false;
        }
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** The user allows what the app asks for in the system's permission dialog, which pauses the app's activity while it shows. */
    private static void answerPermissions() {
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) continue;
            answered = request;
            boolean resumed = ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
            if (resumed) controller.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            if (resumed) controller.resume();
        }
    }

    public static void endProcess() throws Exception {
        Field client = Client.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        Field auth = Class.forName("twitter4j.TwitterBaseImpl").getDeclaredField("auth");
        auth.setAccessible(true);
        auth.set(twitter4j.TwitterFactory.getSingleton(), twitter4j.auth.NullAuthorization.getInstance());
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons(); // a new process has no banner queued
        activities.clear();
    }

    public static View window(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** What the device shows on top: the dialog that is showing, else the top activity's window. */
    public static View window() {
        return window(top());
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            deliverStartedServices();
            if (!activities.isEmpty()) {
                deliverActivities();
                answerPermissions();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static View find(View view, String tap) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (tap.contentEquals(((TextView) view).getText()) || link((TextView) view, tap) != null)) return view;
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (tap.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), tap);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The view on screen that shows text (or has that id name); a dialog that does not show it is touched outside,
     * and the drawer is opened to reach its items.
     */
    public static View find(String text) throws InterruptedException {
        View view = find(window(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            dialog.cancel(); // the user touches the screen outside the dialog
            settle();
            view = find(window(), text);
        }
        DrawerLayout drawer = view == null ? drawer(window()) : null;
        if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START, false);
            settle();
            view = find(window(), text);
        }
        return view;
    }

    private static DrawerLayout drawer(View view) {
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = drawer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void click(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            // A touch that this view does not take falls through to a clickable view beneath it.
            ViewGroup group = (ViewGroup) parent;
            int x = (child.getLeft() + child.getRight()) / 2, y = (child.getTop() + child.getBottom()) / 2;
            for (int i = group.indexOfChild(child) - 1; i >= 0; i--) {
                View beneath = group.getChildAt(i);
                if (beneath.isClickable() && beneath.getVisibility() == View.VISIBLE && beneath.getLeft() <= x
                        && x < beneath.getRight() && beneath.getTop() <= y && y < beneath.getBottom()) {
                    beneath.performClick();
                    return;
                }
            }
        }
        view.performClick();
    }

    /**
     * The link (a ClickableSpan) inside the text view that shows text; for the whole text of a view that only its
     * links answer (no click listener), its first link.
     */
    private static ClickableSpan link(TextView view, String text) {
        if (!(view.getText() instanceof Spanned)) return null;
        Spanned spanned = (Spanned) view.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        for (ClickableSpan span : links) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) return span;
        }
        return links.length > 0 && text.contentEquals(spanned) && !view.hasOnClickListeners() ? links[0] : null;
    }

    /** A touch on the view that shows text: on a link inside a text it reaches the link, as LinkMovementMethod does. */
    private static void touch(View view, String text) {
        ClickableSpan link = view instanceof TextView ? link((TextView) view, text) : null;
        if (link != null) link.onClick(view);
        else click(view);
    }

    /** Taps the view that shows text (or has that id name) in the activity's window; null when none does. */
    public static View tap(Activity activity, String text) throws InterruptedException {
        View view = find(window(activity), text);
        if (view != null) {
            touch(view, text);
            settle();
        }
        return view;
    }

    /** The notifications the status bar shows, oldest first. */
    public static StatusBarNotification[] notifications() {
        return ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** The user taps the notification's action button titled text, else opens the notification whose title or text shows it. */
    private static boolean notification(String text) throws PendingIntent.CanceledException {
        for (StatusBarNotification shown : notifications()) {
            Notification.Action[] actions = shown.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (text.contentEquals(actions[i].title)) {
                    actions[i].actionIntent.send();
                    return true;
                }
            }
        }
        for (StatusBarNotification shown : notifications()) {
            Notification notification = shown.getNotification();
            if (text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    || text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(shown.getTag(), shown.getId());
                }
                notification.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    /** The device joins the Wi-Fi network name: its connection info, then the network-state broadcast. */
    private static void wifi(String name) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(name);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new ArrayList<>()); // Android answers an empty list, Robolectric null
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /** The user pulls the quick settings down (the tile starts listening, the first time) and clicks the app's tile. */
    private static void tile() throws InterruptedException {
        if (tile == null) {
            tile = Robolectric.buildService(VPNTileService.class).create().get();
            tile.onStartListening();
            settle();
        }
        tile.onClick();
    }

    /** Firebase Cloud Messaging delivers a data message of type message, action show, with text, to the app's service. */
    private static void push(String text) {
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("seed4me@fcm.googleapis.com")
                .addData("type", "message").addData("action", "show").addData("message", text).build());
    }

    /**
     * Does what the user or the device does, one token: "back", "link:URI" (opens a link on the device), "ID=TEXT"
     * (types TEXT into the view with that id name), "=TEXT" (into the field that has the focus), "long:X" (long
     * press), "swipe:X" (from its left edge to its right), "notification:X" (its action button titled X, else the
     * notification that shows X), "wifi:NAME" (the device joins that Wi-Fi network), "tile" (the quick-settings
     * tile), "push:TEXT" (a push message), else a tap on X. X is a text shown (a link inside a text too) or an id
     * name. False when nothing shows X.
     */
    public static boolean act(String token) throws Exception {
        if (token.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (token.startsWith("link:")) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(token.substring(5)));
            if (!deliver(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))) opened.add(link);
        } else if (token.startsWith("notification:")) {
            if (!notification(token.substring(13))) return false;
        } else if (token.startsWith("wifi:")) {
            wifi(token.substring(5));
        } else if (token.equals("tile")) {
            tile();
        } else if (token.startsWith("push:")) {
            push(token.substring(5));
        } else if (token.startsWith("=")) {
            ((TextView) window().findFocus()).setText(token.substring(1));
        } else {
            boolean press = token.startsWith("long:"), swipe = token.startsWith("swipe:");
            int equals = press || swipe ? -1 : token.indexOf('=');
            View view = find(press || swipe ? token.substring(token.indexOf(':') + 1) : equals > 0 ? token.substring(0, equals) : token);
            if (view == null) return false;
            if (equals > 0) type(view, token.substring(0, equals), token.substring(equals + 1));
            else if (press) view.performLongClick();
            else if (swipe) swipe(view);
            else touch(view, token);
        }
        settle();
        return true;
    }

    /** Types into the field named by its id; a label (a shown text) is tapped first, and the field it opens ends with Next. */
    private static void type(View view, String name, String text) throws InterruptedException {
        if (view instanceof EditText && !name.contentEquals(((TextView) view).getText())) {
            ((TextView) view).setText(text);
            return;
        }
        click(view);
        settle();
        View field = window().findFocus();
        ((TextView) field).setText(text);
        ((TextView) field).onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    private static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, view.getWidth() * step / 10f - 1, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, view.getWidth() - 1, y, 0));
    }
}
