/*
 * Checks the app's HTTP client against the local replacement of the API server. Each test starts
 * that server, points the me.seed4.api.url property at it and takes the client from the
 * Robolectric Application. Handler callbacks store their outcome in an AtomicReference, and await
 * pumps the main looper until a value appears. tearDown stops the server, clears the property and
 * calls AndroidStart.endProcess, so no test inherits another's port or state.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.ClientRegisterDeviceHandler;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountType;
import me.seed4.stubs.api.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's HTTP client, as the Application sets it up, against the API server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    private ApiServer api;
    private S4Application app;
    private ClientInstance client;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        app = (S4Application) RuntimeEnvironment.getApplication();
        client = app.client;
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
        System.clearProperty("me.seed4.api.url");
        AndroidStart.endProcess();
    }

    @Test
    public void registeredDeviceReadsItsStatus() {
        AtomicReference<String> registered = new AtomicReference<>();
        // Both handler methods store a non-null value, so await returns on failure too; the
        // failure text includes canRetry so a mismatch shows it.
        client.registerDevice("device-1", "secret", "hash", "", new ClientRegisterDeviceHandler() {
            @Override public void onSuccess() { registered.set("ok"); }
            @Override public void onFailure(boolean canRetry) { registered.set("failed " + canRetry); }
        });
        assertEquals("ok", await(registered));

        Status status = await(status());
        // The expiry the client parsed must equal the one the server keeps for the account it just
        // registered.
        assertEquals(api.account("device-1").expires, status.getExpires());
    }

    @Test
    public void wrongPasswordFailsThroughTheHandler() {
        api.addAccount("user@mail.example", "right", true);
        AtomicReference<String> result = new AtomicReference<>();
        client.login("user@mail.example", "wrong", "device-1", new ClientSimpleHandler() {
            @Override public void onSuccess() { result.set("success"); }
            @Override public void onFailure() { result.set("failure"); }
        });
        assertEquals("failure", await(result));
    }

    @Test
    public void expiredSessionLogsInSilentlyAndRepeatsOnce() {
        api.addAccount("device-2", "pw", false);
        // Saves the same credentials locally, so after expireSessions the client still has an
        // account it can log in with.
        app.accountManager.saveDeviceAccount(new Account("device-2", "pw", AccountType.Device));
        api.expireSessions();

        Status status = await(status());
        assertEquals(api.account("device-2").expires, status.getExpires());
    }

    @Test
    public void requestWithoutStoredAccountFails() {
        // No account is registered or saved in this test, so the status call is expected to fail.
        AtomicReference<Object> result = status();
        assertEquals("failure", await(result));
    }

    private AtomicReference<Object> status() {
        AtomicReference<Object> result = new AtomicReference<>();
        client.status(new ClientStatusHandler() {
            @Override public void onSuccess(Status status) { result.set(status); }
            @Override public void onFailure() { result.set("failure"); }
        });
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return (T) result.get();
    }
}
