package me.seed4.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import android.net.Uri;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import me.seed4.app.http.Client;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The device and its user, for the start command and the tests alike: what Android does at a start and
 * Robolectric leaves out (the manifest's content providers, the app's own services bound and started, each
 * start a new process), the system's answers as a user who allows (VPN consent, the tun, permissions), activity
 * intents delivered as Android delivers them, and the user's taps, typing, long presses, swipes, back and links.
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

    /** The system's VPN consent dialog, which VpnService.prepare hands out until the user allows. */
    static final ComponentName CONSENT = new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    private static final Map<String, Service> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** What the app opened in other apps (mail, browser, store), oldest first. */
    public static final List<Intent> opened = new ArrayList<>();

    /** Switches the device on (a television with tv): the app's providers and services come up as Android's do. */
    public static void boot(boolean tv) throws Exception {
        activities.clear();
        opened.clear();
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

    /** The user allows what the app asks for in the system's permission dialog. */
    private static void answerPermissions() {
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) continue;
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    public static void endProcess() throws Exception {
        Field client = Client.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        Field auth = Class.forName("twitter4j.TwitterBaseImpl").getDeclaredField("auth");
        auth.setAccessible(true);
        auth.set(twitter4j.TwitterFactory.getSingleton(), twitter4j.auth.NullAuthorization.getInstance());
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
        if (view instanceof TextView && tap.contentEquals(((TextView) view).getText())) return view;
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
        }
        view.performClick();
    }

    /** Taps the view that shows text (or has that id name) in the activity's window; null when none does. */
    public static View tap(Activity activity, String text) throws InterruptedException {
        View view = find(window(activity), text);
        if (view != null) {
            click(view);
            settle();
        }
        return view;
    }

    /**
     * Does what the user does, one token: "back", "link:URI" (opens a link on the device), "ID=TEXT" (types TEXT
     * into the view with that id name), "long:X" (long press), "swipe:X" (from its left edge to its right), else a
     * tap on X. X is a text shown or an id name. False when no view shows X.
     */
    public static boolean act(String token) throws InterruptedException {
        if (token.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (token.startsWith("link:")) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(token.substring(5)));
            if (!deliver(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))) opened.add(link);
        } else {
            boolean press = token.startsWith("long:"), swipe = token.startsWith("swipe:");
            int equals = press || swipe ? -1 : token.indexOf('=');
            View view = find(press || swipe ? token.substring(token.indexOf(':') + 1) : equals > 0 ? token.substring(0, equals) : token);
            if (view == null) return false;
            if (equals > 0) ((TextView) view).setText(token.substring(equals + 1));
            else if (press) view.performLongClick();
            else if (swipe) swipe(view);
            else click(view);
        }
        settle();
        return true;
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
