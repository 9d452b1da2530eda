/*
 * Exercises four drawer features of the mobile main screen: registration by e-mail, trusting a
 * Wi-Fi network from its notification, the invite campaign, and the support mail together with log
 * collection. open() launches MainActivity, taps Continue, Start and Germany, then runs the drawer
 * item directly on the NavigationView and returns the window root for lookups. Intents handed to
 * other apps are read from AndroidStart.opened by index, in the order they were opened. The tests
 * check their action, extras and flags.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.service.notification.Service;
import me.seed4.service.vpn.OpenVpnService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6, 7, 9, 10: account by e-mail, trusted networks, share, support; each from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class JobsBTest extends JobTest {
    /**
     * Set by open() or directly by a test; tap() looks views up in it, so it must be set first.
     */
    private Activity activity;

    /** Starts the launcher, registers the device, picks a server and opens a drawer item. */
    private View open(int item) throws InterruptedException {
        activity = AndroidStart.launch(MainActivity.class).get();
        tap("Continue");
        tap("Start");
        tap("Germany");
        ((NavigationView) activity.findViewById(R.id.nav_drawer)).getMenu().performIdentifierAction(item, 0);
        AndroidStart.settle();
        return AndroidStart.window(activity);
    }

    private View tap(String text) throws InterruptedException {
        return AndroidStart.tap(activity, text);
    }

    @Test
    public void job6RegistersByEmail() throws Exception {
        View root = open(R.id.nav_setup);
        ((TextView) AndroidStart.find(root, "email")).setText("user@mail.example");
        ((TextView) AndroidStart.find(root, "password")).setText("secret12");
        ((TextView) AndroidStart.find(root, "repeat")).setText("secret12");
        tap("registerButton");
        // The server replacement must know the account now, before its e-mail is confirmed on the
        // server side.
        assertNotNull("registered with the server", api.account("user@mail.example"));
        api.confirmEmail("user@mail.example");
        // After the server-side confirmation, Continue must leave the stored active account marked
        // confirmed.
        tap("Continue");
        assertTrue("the e-mail account is confirmed", app.accountManager.getStorageForActiveAccount().loadConfirmed());
    }

    @Test
    public void job7TrustsTheWifiFromItsNotification() throws Exception {
        // Raised before the launch; the notification it leads to is tapped later as
        // notification:Trust.
        act("wifi:Cafe");
        activity = AndroidStart.launch(MainActivity.class).get();
        act("Continue", "Start", "Germany", "notification:Trust", "TRUST", "Continue"); // Continue: location access
        assertNotNull("the network page lists it", AndroidStart.find(AndroidStart.window(), "Cafe"));
        Object fragment = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof me.seed4.app.activities.mobile.NetworkFragment).findFirst().get();
        // Reads the fragment's private networkList field by reflection, then calls its load method
        // to get the stored networks.
        java.lang.reflect.Field list = fragment.getClass().getDeclaredField("networkList");
        list.setAccessible(true);
        Object repository = list.get(fragment);
        assertTrue("the network is trusted", ((java.util.List<?>) repository.getClass().getMethod("load").invoke(repository))
                .contains(new me.seed4.app.activities.mobile.NetworkAdapter.Network(0, false, "Cafe", false, true)));
        // Trusting the network also removes its notification, so none remain.
        assertEquals("the notification is gone", 0, AndroidStart.notifications().length);
    }

    @Test
    public void job9ShowsCampaigns() throws Exception {
        assertNotNull(AndroidStart.find(open(R.id.nav_share), "offers"));
        tap("Invite a friend");
        // Index 0: the invite is the first intent opened in this test.
        Intent mail = AndroidStart.opened.get(0);
        assertEquals("the invite mail", Intent.ACTION_SENDTO, mail.getAction());
        // The text must carry the device account name in a URL-encoded invitedby= parameter, where
        // %3D is the encoded equals sign.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("invitedby%3D" + app.accountManager.loadDeviceAccount().getName()));
    }

    @Test
    public void job10SendsSupportMail() throws Exception {
        open(R.id.nav_support);
        Intent mail = AndroidStart.opened.get(0);
        assertNotNull("the support mail starts", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(app.accountManager.loadDeviceAccount().getName()));
        // Long press, Start, a connect and a disconnect, then a plain tap: that tap's intent is
        // the second one opened, after the support mail at index 0.
        AndroidStart.act("long:nav_support");
        AndroidStart.act("Start");
        AndroidStart.act("Connect");
        AndroidStart.act("Disconnect");
        AndroidStart.act("nav_support");
        Intent logs = AndroidStart.opened.get(1);
        assertEquals(Intent.ACTION_SEND, logs.getAction());
        assertTrue("the mail app may read the logs", (logs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        android.net.Uri stream = logs.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Opening the content URI through the app's resolver and reading one entry shows the
        // stream is a readable zip.
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(app.getContentResolver().openInputStream(stream))) {
            assertNotNull("the zipped logs", zip.getNextEntry());
        }
        AndroidStart.act("long:nav_support");
        // A second long press must offer Start again, which shows sending the logs ended the
        // collection.
        assertTrue("collection was reset: the long press offers Start", AndroidStart.act("Start"));
        AndroidStart.act("long:nav_support");
        AndroidStart.act("Stop");
        // The logger directory under external files must be gone after Stop.
        assertTrue("Stop discards the logs", !new java.io.File(app.getExternalFilesDir(null), "logger").exists());
    }
}
