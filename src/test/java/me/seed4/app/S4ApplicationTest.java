/*
 * Robolectric tests of the S4Application that RuntimeEnvironment creates from the manifest. They
 * check the fields it fills in, the device account it generates and saves, and how
 * silentAuthorization fills log-in parameters from the saved accounts. The class does not extend
 * JobTest, so tearDown ends the process itself.
 */
package me.seed4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import me.seed4.app.http.ClientDelegate;
import me.seed4.app.http.ClientInstanceImpl;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountType;
import me.seed4.app.storage.account.GeneratedAccount;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application from the manifest builds the component, and what it injects works. */
@RunWith(RobolectricTestRunner.class)
public class S4ApplicationTest {
    @After
    public void tearDown() throws Exception {
        // Runs after each test, since both tests save accounts through the application.
        AndroidStart.endProcess();
    }

    @Test
    public void startsThroughTheComponent() {
        S4Application app = (S4Application) RuntimeEnvironment.getApplication();
        assertTrue(app.client instanceof ClientInstanceImpl);
        assertNotNull(app.tvDetector);
        // Under Robolectric's default configuration the device is not a TV.
        assertFalse(app.tvDetector.isTv());

        GeneratedAccount generated = app.accountManager.generateDeviceAccount();
        assertEquals("the same device gives the same account", generated.getAccount(),
                app.accountManager.generateDeviceAccount().getAccount());
        app.accountManager.saveDeviceAccount(generated.getAccount());
        // With only a device account saved, that account is also the active one.
        assertEquals(generated.getAccount(), app.accountManager.loadActiveAccount());
    }

    @Test
    public void silentAuthorizationPrefersTheEmailAccount() {
        S4Application app = (S4Application) RuntimeEnvironment.getApplication();
        ClientDelegate.Parameters parameters = new ClientDelegate.Parameters();
        // A fresh application has no saved account, so the call returns false.
        assertFalse("no account, nothing to log in with", app.silentAuthorization(parameters));

        app.accountManager.saveDeviceAccount(new Account("device", "device-pw", AccountType.Device));
        assertTrue(app.silentAuthorization(parameters));
        assertEquals("device", parameters.name);
        // A device account alone fills both the name and the device field with its name.
        assertEquals("device", parameters.device);

        app.accountManager.saveEmailAccount(new Account("me@mail.example", "mail-pw", AccountType.Email));
        // The same Parameters object is reused, so this call overwrites the fields the device
        // account set.
        assertTrue(app.silentAuthorization(parameters));
        assertEquals("me@mail.example", parameters.name);
        assertEquals("mail-pw", parameters.password);
        // The e-mail account supplies the name and password, while the device field still comes
        // from the device account.
        assertEquals("device", parameters.device);
    }
}
