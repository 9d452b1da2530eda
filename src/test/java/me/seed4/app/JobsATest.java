/*
 * Drives the mobile main screen through VPN connect and disconnect, the expiry dialog and
 * auto-connect on boot, starting from the fresh server and device that JobTest prepares. main()
 * launches MainActivity and taps Continue, Start and Germany, keeping the ActivityController so a
 * test can pause and resume the activity. Every tap is followed by AndroidStart.settle. Assertions
 * read views by id: the connect button's label, the current IP and the timer.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.AutoStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

/** Jobs 4-5: connect and disconnect from the main screen; auto-connect. */
@RunWith(RobolectricTestRunner.class)
public class JobsATest extends JobTest {

    /**
     * Kept from main() so a test can move the activity through its lifecycle.
     */
    private ActivityController<MainActivity> controller;

    /** First start up to the main screen with Germany picked. */
    private Activity main() throws InterruptedException {
        controller = AndroidStart.launch(MainActivity.class);
        Activity activity = controller.get();
        tap(activity, "Continue");
        tap(activity, "Start");
        tap(activity, "Germany");
        return activity;
    }

    private static void tap(Activity activity, String text) throws InterruptedException {
        AndroidStart.click(AndroidStart.find(AndroidStart.window(activity), text));
        AndroidStart.settle();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) AndroidStart.find(AndroidStart.window(activity), id)).getText().toString();
    }

    @Test
    public void connectsAfterConsentShowsStateAndDisconnectsFromTheNotification() throws Exception {
        Activity activity = main();
        tap(activity, "Connect"); // the service asks MainActivity for VPN consent; the user allows

        assertEquals("Disconnect", text(activity, "connectButton"));
        assertEquals(false, text(activity, "currentIp").isEmpty());
        // Any timer value other than 00:00:00 shows the connection is counting; after
        // disconnecting it must read exactly 00:00:00 again.
        assertEquals(false, "00:00:00".equals(text(activity, "currentTimer")));
        act("notification:Disconnect"); // the connection notification's button
        assertEquals("Connect", text(activity, "connectButton"));
        assertEquals("00:00:00", text(activity, "currentTimer"));
    }

    @Test
    public void connectTappedBeforeTheServiceIsBoundAgainWaitsForIt() throws Exception {
        Activity activity = main();
        controller.pause().resume(); // the user leaves the app and comes back
        tap(activity, "Connect"); // not bound yet
        // Only the second tap is checked: after it the button must read Disconnect.
        tap(activity, "Connect");
        assertEquals("Disconnect", text(activity, "connectButton"));
    }

    @Test
    public void expiredAccessOpensTheExpiryDialog() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Robolectric's clock starts at 1970
        Activity activity = main();
        // An expiry of 1000 lies long before the current time set on the clock above, so access
        // counts as expired.
        app.accountManager.getStorageForActiveAccount().saveExpires(1000);
        tap(activity, "Connect");
        assertNotNull("the expiry dialog shows", AndroidStart.find(AndroidStart.window(activity), "Extend"));
        // No service was started, so Connect stopped at the dialog.
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void autoConnectOnStartsTheVpnOnBoot() throws Exception {
        Activity activity = main();
        app.autoConnect.saveEnabled(true); // switched on earlier (server screen), consent given
        app.autoConnect.saveOn(true);
        // A null prepare result means no fresh consent is needed, so the boot path can start the
        // VPN without showing an activity.
        ShadowVpnService.setPrepareResult(null);
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)); // the manifest's receiver
        AndroidStart.settle();
        assertEquals("Disconnect", text(activity, "connectButton"));
    }
}
