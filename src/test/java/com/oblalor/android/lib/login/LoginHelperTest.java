/*
 * Tests login, registration and credential storage against the fake API server, which holds
 * account zhangsan/abc123. Each call is answered asynchronously. The listener passes the reply to
 * handleLoginResponse, records the success flag and releases a latch, which the test awaits before
 * checking stored state.
 */
package com.oblalor.android.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.server.ApiServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class LoginHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh latch that is counted
     * down once.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Written on the reply's thread; reading it after the await is safe because of the latch's
     * happens-before guarantee.
     */
    private boolean success;

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        ApiServer.data.addAccount("zhangsan", "abc123", "");
    }

    /** Hands the reply to handleLoginResponse, as the login and register screens do. */
    private HttpListener loginReply() {
        return request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> {
            success = ok;
            done.countDown();
        });
    }

    private boolean awaitResult() throws InterruptedException {
        // Fails the test if no reply arrives within 20 s.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return success;
    }

    @Test
    public void loginWithTheRightPasswordStoresTheSession() throws Exception {
        LoginHelper.userLogin("zhangsan", "abc123", null, 1, loginReply());

        assertTrue(awaitResult());
        assertTrue(LoginHelper.isLoggedIn(app));
        assertEquals("zhangsan", LoginHelper.getLoginName(app));
        // The stored token must match the one the server holds for the account.
        assertEquals(ApiServer.data.accounts.get("zhangsan").token, LoginHelper.getToken(app));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        LoginHelper.userLogin("zhangsan", "abc124", null, 1, loginReply());

        assertFalse(awaitResult());
        assertFalse(LoginHelper.isLoggedIn(app));
    }

    @Test
    public void savedCredentialsKeepTheNameButNotThePassword() {
        LoginHelper.saveLoginCredentials("zhangsan", "abc123", "");

        assertEquals("zhangsan", LoginHelper.getSavedCredentials()[0]);
        // The name is kept, and the preferences file has no "password" key at all.
        assertFalse(app.getSharedPreferences("LOGININFO", 0).contains("password"));
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        LoginHelper.registerAccount("lisi", "pass123", null, null, null, 1, loginReply());

        assertTrue(awaitResult());
        assertEquals("lisi", LoginHelper.getLoginName(app));
        // The stored login id is the id the server assigned to the new account.
        assertEquals(ApiServer.data.accounts.get("lisi").id, LoginHelper.getLoginId());
    }

    @Test
    public void registerWithATakenNameIsRefused() throws Exception {
        // The name is already registered by startServer.
        LoginHelper.registerAccount("zhangsan", "pass123", null, null, null, 1, loginReply());

        assertFalse(awaitResult());
        assertFalse(LoginHelper.isLoggedIn(app));
    }
}
