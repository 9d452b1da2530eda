package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.stubs.api.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, the device/e-mail conflict dialogs: registering an e-mail the server already holds, confirmed
 * ("Transfer remaining time?"), and confirming a new e-mail while the device account has more time
 * ("Account already exists"); each button's result on the server and on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsETest extends JobTest {
    private static final String EMAIL = "ann@mail.example";

    /** First start to the main screen; returns the device account's name. */
    private String device() throws Exception {
        AndroidStart.launch(MainActivity.class);
        act("Continue", "Start", "Germany");
        return app.accountManager.loadDeviceAccount().getName();
    }

    private static void register() throws Exception {
        act("nav_setup", "email=" + EMAIL, "password=secret12", "repeat=secret12", "registerButton");
    }

    /** The e-mail account is active, and the main screen shows its expiry on the server. */
    private void assertMainShowsEmail() {
        assertEquals(EMAIL, app.accountManager.loadActiveAccount().getName());
        String shown = text("day") + " " + text("month");
        assertEquals(new SimpleDateFormat("d LLL", Locale.ENGLISH).format(new Date(api.account(EMAIL).expires * 1000)), shown);
    }

    private static String text(String id) {
        return ((TextView) AndroidStart.find(AndroidStart.window(), id)).getText().toString();
    }

    /** The server holds the e-mail, confirmed, with less time than the device; the user registers it. */
    private String registerHeld() throws Exception {
        api.addAccount(EMAIL, "secret12", true).expires -= 6 * ApiServer.DAY;
        api.confirmEmail(EMAIL);
        String device = device();
        register();
        return device;
    }

    /** Transfer: the time the device had left at the merge, which is no later than now, moves to the e-mail account. */
    private void assertTransfers(String device) throws Exception {
        long kept = api.account(device).expires, before = api.account(EMAIL).expires;
        act("Transfer");
        assertTrue("the device time moved to the e-mail account",
                api.account(EMAIL).expires >= before + kept - System.currentTimeMillis() / 1000);
        assertMainShowsEmail();
    }

    /** Don't transfer: both accounts keep their time. */
    private void assertKeepsBoth(String device) throws Exception {
        long kept = api.account(device).expires, held = api.account(EMAIL).expires;
        act("Don't transfer");
        assertEquals(kept, api.account(device).expires);
        assertEquals(held, api.account(EMAIL).expires);
        assertMainShowsEmail();
    }

    @Test
    public void registeringAHeldEmailTransfersTheDeviceTime() throws Exception {
        String device = registerHeld();
        assertTransfers(device);
        assertTrue(api.account(device).expires <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void registeringAHeldEmailWithoutTransferKeepsBoth() throws Exception {
        assertKeepsBoth(registerHeld());
    }

    /**
     * The device takes +1 month with promo code PROMO on the Share page and goes back to the main screen;
     * then a new e-mail is registered and confirmed through its link, and the user taps Continue.
     */
    private String confirmAfterPromo() throws Exception {
        String device = device();
        act("nav_share", "Promo code", "=PROMO", "OK", "backButton");
        register();
        api.confirmEmail(EMAIL);
        AndroidStart.settle(); // the page polls the status
        act("Continue");
        return device;
    }

    @Test
    public void confirmingWhileTheDeviceHasMoreTimeTransfersIt() throws Exception {
        String device = confirmAfterPromo();
        assertTrue("the device outlasts the e-mail account",
                api.account(device).expires - System.currentTimeMillis() / 1000 > 30 * ApiServer.DAY);
        assertTransfers(device);
    }

    @Test
    public void confirmingWithoutTransferKeepsTheDeviceTime() throws Exception {
        assertKeepsBoth(confirmAfterPromo());
    }

    /** "Use another e-mail" while unconfirmed, and the device account's log-in fails: Continue stays off, polling goes on. */
    @Test
    public void aFailedCancelLeavesTheUnconfirmedPagePolling() throws Exception {
        String device = device();
        register();
        api.block(device);
        act("Use another e-mail");
        View next = AndroidStart.find(AndroidStart.window(), "continueButton");
        assertFalse("Continue for an unconfirmed account", next.isEnabled());
        api.confirmEmail(EMAIL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AndroidStart.settle();
        assertTrue("the next poll sees the confirmation", next.isEnabled());
    }
}
