package me.seed4.app;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import java.lang.reflect.Field;
import me.seed4.app.http.Client;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does at a start and Robolectric leaves out: it creates the manifest's content providers, and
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

    public static void endProcess() throws Exception {
        Field client = Client.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        Field auth = Class.forName("twitter4j.TwitterBaseImpl").getDeclaredField("auth");
        auth.setAccessible(true);
        auth.set(twitter4j.TwitterFactory.getSingleton(), twitter4j.auth.NullAuthorization.getInstance());
    }
}
