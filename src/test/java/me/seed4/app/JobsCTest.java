/*
 * Robolectric tests that drive the phone and TV launchers step by step through AndroidStart, then
 * check each result where it lands. The results checked are the quick-settings tile and its
 * service state, a notification's dialog, the fragment shown and the back stack, shared
 * preferences, bound service connections and the fake API server. The app and api fields come from
 * JobTest, and the tile test reads the tile through AndroidStart's static tile field. Every phone
 * test first runs startMobile, so a device account exists and a server is picked before the
 * feature under test is touched. The TV tests call television() before launching the TV activity.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.service.quicksettings.Tile;
import android.view.View;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVPNState;
import me.seed4.service.vpn.OpenVpnService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 11-17: quick-settings tile, push messages, deep links, backup agent, TV screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsCTest extends JobTest {

    /** The phone launcher from its start to the main screen with Germany picked. */
    private ActivityController<MainActivity> startMobile() throws InterruptedException {
        ActivityController<MainActivity> controller = AndroidStart.launch(MainActivity.class);
        // The taps must follow the order the screens appear in: the notification permission's
        // explanation, then the welcome screen's Start, then the server list.
        AndroidStart.tap(controller.get(), "Continue");
        AndroidStart.tap(controller.get(), "Start");
        AndroidStart.tap(controller.get(), "Germany");
        return controller;
    }

    @Test
    public void tileShowsTheStateAndConnects() throws Exception {
        startMobile();
        act("tile"); // no VPN consent yet: the app opens to ask for it, and the user allows
        // The first tap connects, so both the service state and the tile must read as active; the
        // second tap below must flip both back, which shows the tile following the service in each
        // direction.
        assertEquals(OpenVPNState.ServiceState.CONNECTED, AndroidStart.tile.controller.getService().getState());
        assertEquals(Tile.STATE_ACTIVE, AndroidStart.tile.getQsTile().getState());
        act("tile");
        assertEquals(OpenVPNState.ServiceState.DISCONNECTED, AndroidStart.tile.controller.getService().getState());
        assertEquals(Tile.STATE_INACTIVE, AndroidStart.tile.getQsTile().getState());
    }

    @Test
    public void pushShowsANotificationThatOpensItsDialog() throws Exception {
        startMobile();
        // The steps run in order: the push arrives first, then its notification, named by the same
        // text, is tapped. The dialog it opens is then looked up in the current window by that
        // text.
        act("push:Hello from push", "notification:Hello from push");
        assertNotNull(AndroidStart.find(AndroidStart.window(), "Hello from push"));
    }

    @Test
    public void deepLinksOpenShareExtendAndTheProfile() throws Exception {
        ActivityController<MainActivity> controller = startMobile();
        String[][] links = {{"seed4me://page/share", "ShareFragment"}, {"seed4me://profile/extend", "PaymentFragment"},
                {"seed4me://profile/confirm", "AccountFragment"}};
        for (String[] link : links) { // one after another, each over the page the one before opened
            assertTrue(AndroidStart.act("link:" + link[0]));
            // Compared by simple class name, so renaming a fragment class breaks this check even
            // when the right page opens.
            assertEquals(link[1], controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.contentFragment).getClass().getSimpleName());
        }
        // Three links, each opened over the page before, still leave a single back-stack entry.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backupAgentBacksUpTheAccountPreferences() throws Exception {
        startMobile();
        S4BackupAgent agent = Robolectric.buildBackupAgent(S4BackupAgent.class).get();
        agent.onCreate(); // takes the log and account manager from the application graph
        String device = app.accountManager.loadDeviceAccount().getName();
        // Both checks match a substring of the map's string form, so the value passes wherever it
        // appears among the file's keys or values.
        assertTrue("the backed-up file \"ad\" holds the device account",
                app.getSharedPreferences("ad", Context.MODE_PRIVATE).getAll().toString().contains(device));
        // Germany was picked in startMobile, and MobileStartTest checks that its server id starts
        // with "de".
        assertTrue(app.getSharedPreferences("ads", Context.MODE_PRIVATE).getAll().toString().contains("de"));
    }

    @Test
    public void tvStartsPicksAServerAndConnects() throws Exception {
        AndroidStart.television();
        Activity activity = AndroidStart.launch(me.seed4.app.activities.tv.MainActivity.class).get();
        assertNotNull("welcome", AndroidStart.tap(activity, "Start"));
        assertNotNull("server step", AndroidStart.tap(activity, "Germany"));
        View root = AndroidStart.window(activity);
        assertNotNull("main screen, account state", AndroidStart.find(root, "Not protected"));
        assertNotNull(AndroidStart.tap(activity, "connect"));
        // Called without an activity, window() gives the current window; the main screen's "Not
        // protected" text being gone is what marks the connect as started.
        assertNull("connecting", AndroidStart.find(AndroidStart.window(), "Not protected"));
    }

    /** The TV main screen holds the service's binding while shown, and nothing holds it once the user has left. */
    @Test
    public void tvMainScreenReleasesTheServiceWhenLeft() throws Exception {
        AndroidStart.television();
        ActivityController<me.seed4.app.activities.tv.MainActivity> tv = AndroidStart.launch(me.seed4.app.activities.tv.MainActivity.class);
        act("Start", "Germany");
        // getBoundServiceConnections lists connections bound through the application context, so a
        // binding held by the TV main screen shows up here.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The lifecycle steps run in the order a user leaving the screen causes; by the end of
        // destroy the binding must be released.
        tv.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void tvSetUpRegistersByEmailAndOpensSupport() throws Exception {
        AndroidStart.television();
        AndroidStart.launch(me.seed4.app.activities.tv.MainActivity.class);
        // Steps run in the order given: the welcome and server steps, the move to account
        // creation, the two form values, then Register.
        act("Start", "Germany", "Log in", "Create a new account", "E-mail=tv@mail.example", "Password=secret12", "Register");
        assertNotNull("registered with the server", api.account("tv@mail.example"));
        assertNotNull("the confirm step", AndroidStart.find(AndroidStart.window(), "Log out"));
        // && stops at the first failed step, so Support is tried only if going back succeeded, and
        // the assertion fails on either.
        assertTrue(AndroidStart.act("back") && AndroidStart.act("Support"));
        assertNotNull(AndroidStart.find(AndroidStart.window(), "Get help"));
    }
}
