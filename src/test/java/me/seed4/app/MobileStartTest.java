/*
 * Robolectric tests of the phone launcher's first steps. start() opens MainActivity and passes the
 * permission explanation; each test then taps through Welcome and checks both the fake server and
 * the screen. The asserts on a tap's result check that the target was there to tap.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVpnService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-3: the phone launcher's first start, device registration and the server pick. */
@RunWith(RobolectricTestRunner.class)
public class MobileStartTest extends JobTest {

    private Activity start() throws InterruptedException {
        Activity activity = AndroidStart.launch(MainActivity.class).get();
        AndroidStart.tap(activity, "Continue"); // the notification permission's explanation
        return activity;
    }

    @Test
    public void registersTheDevicePicksAServerAndShowsIt() throws Exception {
        Activity activity = start();
        assertNotNull("Welcome shows", AndroidStart.tap(activity, "Start"));
        String device = app.accountManager.loadDeviceAccount().getName();
        assertNotNull("the device is registered with the server", api.account(device));

        assertNotNull("the server list shows", AndroidStart.tap(activity, "Germany"));
        // The active account's storage holds the picked server, whose id starts with "de" for
        // Germany.
        assertEquals("de", app.accountManager.getStorageForActiveAccount().loadServer().substring(0, 2));
        View root = AndroidStart.window(activity);
        assertNotNull("the main screen names the server", AndroidStart.find(root, "Germany"));
        assertNotNull(AndroidStart.find(root, "connectButton"));
    }

    @Test
    public void refusedRegistrationOpensEmailRegistration() throws Exception {
        // generateDeviceAccount gives the same account each time on one device, as
        // S4ApplicationTest checks. Blocking its name in advance therefore makes the server refuse
        // the registration that Start triggers.
        api.block(app.accountManager.generateDeviceAccount().getAccount().getName());
        Activity activity = start();
        AndroidStart.tap(activity, "Start");
        View root = AndroidStart.window(activity);
        assertNotNull("e-mail registration shows", AndroidStart.find(root, "registerButton"));
        // No server list follows a refused registration.
        assertNull(AndroidStart.find(root, "Germany"));
    }
}
