package me.seed4.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import java.util.HashMap;
import java.util.Map;
import java.lang.reflect.Field;
import me.seed4.app.http.Client;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does at a start and Robolectric leaves out: it creates the manifest's content providers, binds
 * and starts the app's own services (Robolectric only records those intents), and
 * each start is a new process (Robolectric keeps static state between tests, so endProcess clears the
 * process-wide state the app sets up once).
 */
public final class AndroidStart {
    private AndroidStart() {}

    @SuppressWarnings("unchecked")
    public static void providers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private static final Map<String, Service> services = new HashMap<>();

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

    public static void endProcess() throws Exception {
        Field client = Client.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        Field auth = Class.forName("twitter4j.TwitterBaseImpl").getDeclaredField("auth");
        auth.setAccessible(true);
        auth.set(twitter4j.TwitterFactory.getSingleton(), twitter4j.auth.NullAuthorization.getInstance());
    }

    public static View window(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            AndroidStart.deliverStartedServices();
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
}
