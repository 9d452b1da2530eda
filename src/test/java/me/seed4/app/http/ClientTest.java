package me.seed4.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import me.seed4.app.http.model.Status;
import me.seed4.log.TestLog;
import me.seed4.stubs.api.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's HTTP client against the API server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientTest {
    private ApiServer api;
    private ClientInstance client;
    private final ClientDelegate.Parameters stored = new ClientDelegate.Parameters();
    private int silentLogins;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        // Client is process-wide and set up once; each test starts it anew.
        Field field = Client.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, null);
        client = new ClientInstanceImpl(RuntimeEnvironment.getApplication(), TestLog.create(RuntimeEnvironment.getApplication()));
        client.initialize(new ClientDelegate() {
            @Override
            public boolean silentAuthorization(Parameters parameters) {
                silentLogins++;
                if (stored.name == null) return false;
                parameters.name = stored.name;
                parameters.password = stored.password;
                parameters.device = stored.name;
                return true;
            }

            @Override
            public void silentAuthorizationBlocked() {
            }
        });
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("me.seed4.api.url");
    }

    @Test
    public void registeredDeviceReadsItsStatus() {
        AtomicReference<String> registered = new AtomicReference<>();
        client.registerDevice("device-1", "secret", "hash", "", new ClientRegisterDeviceHandler() {
            @Override public void onSuccess() { registered.set("ok"); }
            @Override public void onFailure(boolean canRetry) { registered.set("failed " + canRetry); }
        });
        assertEquals("ok", await(registered));

        Status status = await(status());
        assertEquals(api.account("device-1").expires, status.getExpires());
        assertEquals(0, silentLogins);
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
        stored.name = "device-2";
        stored.password = "pw";
        api.expireSessions();

        Status status = await(status());
        assertNotNull(status);
        assertEquals(1, silentLogins);
    }

    @Test
    public void requestWithoutStoredAccountFails() {
        AtomicReference<Object> result = status();
        assertEquals("failure", await(result));
        assertTrue(silentLogins > 0);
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
