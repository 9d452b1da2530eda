/*
 * Robolectric tests of plans and payment on the phone and the TV, with the store faked by
 * AndroidStart.PlayStore and the server by ApiServer accounts that these tests edit directly.
 * start() brings the phone to the main screen with a chosen balance. plans() reads the payment
 * list's adapter into "sku action" strings, and expiryShown() joins the main screen's date fields
 * so they can be compared with date() of the server's expiry. PlayStore.selling decides whether a
 * store purchase succeeds, and PlayStore.owned holds the purchases still owned.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import me.seed4.app.AndroidStart.PlayStore;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.stubs.api.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 17: plans and payment on the phone (drawer "Extend") and on the TV, through the device's Play store. */
@RunWith(RobolectricTestRunner.class)
public class JobsDTest extends JobTest {
    /**
     * Prefix stripped from each SKU in plans(), so a listed plan reads as "1month Extend" rather
     * than the full id.
     */
    private static final String GOOGLE = "me.seed4.app.google.";

    /** The phone from its start to the main screen; the server gives the new account balance before it shows. */
    private ApiServer.Account start(float balance) throws Exception {
        AndroidStart.launch(me.seed4.app.activities.mobile.MainActivity.class);
        act("Start");
        // The device account exists on the server once Start has registered it, so the balance is
        // set between Start and the server pick.
        ApiServer.Account account = api.account(app.accountManager.loadDeviceAccount().getName());
        account.balance = balance;
        act("Germany");
        return account;
    }

    /** The plans the phone lists, "sku action" each. */
    private List<String> plans() throws InterruptedException {
        ListView list = (ListView) AndroidStart.find("payments");
        List<String> plans = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PaymentDetails details = (PaymentDetails) list.getAdapter().getItem(i);
            // For example, SKU me.seed4.app.google.auto.1month with action Extend becomes
            // "auto.1month Extend".
            plans.add(details.getSku().replace(GOOGLE, "") + " " + details.getAction());
        }
        return plans;
    }

    /** The expiry the main screen shows, as "d LLL yyyy". */
    private String expiryShown() throws InterruptedException {
        // The three fields are joined with single spaces, which matches date()'s pattern only if
        // the screen shows the day, the abbreviated month and the four-digit year.
        return ((TextView) AndroidStart.find("day")).getText() + " " + ((TextView) AndroidStart.find("month")).getText()
                + " " + ((TextView) AndroidStart.find("year_or_hour")).getText();
    }

    private static String date(long seconds) {
        // Server expiries are in seconds and Date takes milliseconds; d has no leading zero, and
        // LLL is the English standalone month abbreviation.
        return new SimpleDateFormat("d LLL yyyy", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    @Test
    public void job8ListsPlansAndExtendsFromTheBalance() throws Exception {
        ApiServer.Account account = start(5);
        act("nav_extend");
        // The list's order is part of the check, not just its contents.
        assertEquals(List.of("7days Extend", "1month Extend", "3month Payment", "1year Payment", "auto.1month Extend"), plans());

        account.balance = 1; // spent elsewhere since the app last saw it
        long expires = account.expires;
        act("1 month");
        act("Extend");
        assertNotNull(AndroidStart.find("Extension failed"));
        // With a balance of 1 the extension fails, and the expiry is left as it was.
        assertEquals(expires, account.expires);

        account.balance = 5;
        act("1 month");
        act("Extend");
        // The balance going from 5 to 0.01 means the month cost 4.99, taken only on success; the
        // expiry moves by exactly 30 days from its old value.
        assertEquals(expires + 30 * ApiServer.DAY, account.expires);
        assertEquals(0.01f, account.balance, 0.001f);
        assertEquals(date(account.expires), expiryShown());
    }

    @Test
    public void job8BuysInTheStoreOnlyWhenItSells() throws Exception {
        ApiServer.Account account = start(0);
        long expires = account.expires;
        act("nav_extend");
        act("1 year");
        // PlayStore.selling has not been set yet, so the store refuses the 1 year purchase.
        assertNotNull("the store answers unpaid", AndroidStart.find("Payment failed"));
        assertEquals(expires, account.expires);

        PlayStore.selling = true;
        act("1 year");
        assertEquals("confirmed with the server", expires + 365 * ApiServer.DAY, account.expires);
        // An empty owned list means the purchase was consumed after the server confirmed it.
        assertTrue("consumed", PlayStore.owned.isEmpty());
        assertEquals(date(account.expires), expiryShown());
    }

    @Test
    public void job8RetriesAPurchaseTheServerHasNotConfirmed() throws Exception {
        PlayStore.buy(GOOGLE + "1month"); // paid before the app could confirm it
        ApiServer.Account account = start(0);
        assertTrue("consumed", PlayStore.owned.isEmpty());
        // Checks 37 days from now, in seconds, within 60 seconds: the 7 days the test expects a
        // new device account to hold plus the 30 of the purchase found at start.
        assertEquals(ApiServer.DAY * (7 + 30), account.expires - System.currentTimeMillis() / 1000, 60);
    }

    @Test
    public void job17TvSubscribes() throws Exception {
        AndroidStart.television();
        AndroidStart.launch(me.seed4.app.activities.tv.MainActivity.class);
        act("Start");
        act("Germany");
        ApiServer.Account account = api.account(app.accountManager.loadDeviceAccount().getName());
        act("extend");
        // On the TV only the auto subscription is listed, against the phone's five plans.
        assertEquals("the auto subscriptions", 1, ((RecyclerView) AndroidStart.find("products")).getAdapter().getItemCount());
        act("1 month");
        assertNotNull("unpaid", AndroidStart.find(ShadowToast.getLatestToast().getView(), "Payment failed"));
        assertNull(account.subscription);

        PlayStore.selling = true;
        act("1 month");
        assertNotNull(account.subscription);
        // The subscription stays owned and is acknowledged, not consumed like the one-time plans
        // above.
        assertTrue("acknowledged", PlayStore.owned.get(0).isAcknowledged());
    }
}
