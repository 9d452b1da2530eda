package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.widget.TextView;
import java.io.File;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.AutoStart;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVpnService;
import me.seed4.stubs.api.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowVpnService;

/** Jobs 4-5: connect and disconnect from the main screen; auto-connect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobsATest.ShadowBuilder.class, JobsATest.ShadowFd.class})
public class JobsATest {
    /** The tun the system would hand out: a plain file. */
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** The engine takes the tun's descriptor over (detachFd). */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowFd extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() {
            return 42;
        }
    }

    private ApiServer api;
    private S4Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        app = (S4Application) RuntimeEnvironment.getApplication();
        AndroidStart.providers();
        AndroidStart.services(Service.class, OpenVpnService.class);
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
        System.clearProperty("me.seed4.api.url");
        AndroidStart.endProcess();
    }

    /** First start up to the main screen with Germany picked. */
    private Activity main() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        AndroidStart.settle();
        tap(activity, "Continue");
        tap(activity, "Start");
        tap(activity, "Germany");
        return activity;
    }

    private static void tap(Activity activity, String text) throws InterruptedException {
        AndroidStart.click(AndroidStart.find(AndroidStart.window(activity), text));
        AndroidStart.settle();
    }

    /** The activity intents the service started reach the singleTask MainActivity (onNewIntent). */
    private void deliverActivities() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                controller.newIntent(intent);
            }
        }
        AndroidStart.settle();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) AndroidStart.find(AndroidStart.window(activity), id)).getText().toString();
    }

    @Test
    public void connectsAfterConsentShowsStateAndDisconnectsFromTheNotification() throws Exception {
        Activity activity = main();
        tap(activity, "Connect");
        deliverActivities(); // the service asks MainActivity for VPN consent
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null); // the user allows
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        AndroidStart.settle();
        deliverActivities();

        assertEquals("Disconnect", text(activity, "connectButton"));
        assertEquals(false, text(activity, "currentIp").isEmpty());
        assertEquals(false, "00:00:00".equals(text(activity, "currentTimer")));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Disconnect", notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        AndroidStart.settle();
        assertEquals("Connect", text(activity, "connectButton"));
        assertEquals("00:00:00", text(activity, "currentTimer"));
    }

    @Test
    public void expiredAccessOpensTheExpiryDialog() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Robolectric's clock starts at 1970
        Activity activity = main();
        app.accountManager.getStorageForActiveAccount().saveExpires(1000);
        tap(activity, "Connect");
        deliverActivities();
        assertNotNull("the expiry dialog shows", AndroidStart.find(AndroidStart.window(activity), "Extend"));
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void autoConnectOnStartsTheVpnOnBoot() throws Exception {
        Activity activity = main();
        app.autoConnect.saveEnabled(true); // switched on earlier (server screen), consent given
        app.autoConnect.saveOn(true);
        ShadowVpnService.setPrepareResult(null);
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)); // the manifest's receiver
        AndroidStart.settle();
        assertEquals("Disconnect", text(activity, "connectButton"));
    }
}
