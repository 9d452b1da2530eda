package me.seed4.app;

import static org.junit.Assert.assertTrue;

import me.seed4.stubs.api.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What each job test starts from: the API server's replacement on a free port and the phone device, fresh. */
public abstract class JobTest {
    protected ApiServer api;
    protected S4Application app;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        app = (S4Application) RuntimeEnvironment.getApplication();
        AndroidStart.boot(false);
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
        System.clearProperty("me.seed4.api.url");
        AndroidStart.endProcess();
    }

    /** Does what the user does, token after token (see AndroidStart.act); each must find what it acts on. */
    protected static void act(String... tokens) throws Exception {
        for (String token : tokens) assertTrue("the screen shows " + token, AndroidStart.act(token));
    }
}
