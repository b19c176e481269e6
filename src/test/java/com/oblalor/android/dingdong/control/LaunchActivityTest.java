package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void coldStartRegistersTheDeviceAndRoutesToLoginWhenLoggedOutAndALaunchLogsInAgain() throws Exception {
        ApiServer.start();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        boolean shortcut = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);
        Intent next = StartScreenshotTest.nextStarted(launch);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
        // the splash's timer starts the next screen, then finishes
        DingdongTestLogin.waitFor(launch::isFinishing);
        assertTrue(launch.isFinishing());
        // the first launch registered the device: requests carry its id as their userId header
        assertEquals(ApiServer.data.deviceIds.values().iterator().next(), AppDataManager.getUuid(launch));

        // a logged-in launch logs in again: a login made invalid meanwhile is dropped
        DingdongTestLogin login = new DingdongTestLogin(1).inBeijing();
        // the account logs in on another device, so this device's token is no longer valid
        ApiServer.data.openSession(login.me);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        DingdongTestLogin.waitFor(() -> !LoginHelper.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(LoginHelper.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
