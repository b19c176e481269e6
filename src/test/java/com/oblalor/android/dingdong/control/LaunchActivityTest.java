package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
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
        // No login is made, so this launch runs logged out.
        ApiServer.start();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        boolean shortcut = false;
        // Any one broadcast with the shortcut action is enough.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);
        // Logged out, the launch routes to the login screen.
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
        // Only the launch's effect on the login state is checked, so the activity is not kept.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The relogin goes through the server, so its outcome is waited for.
        DingdongTestLogin.waitFor(() -> !LoginHelper.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(LoginHelper.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** 普通发帖 (identity 0) once chosen is kept: the next launch goes to the main screen; a logout clears it. */
    @Test
    public void aChosenIdentityOfZeroIsNotAskedForAgainUntilLogout() throws Exception {
        // Identity 0 is already chosen for this login.
        DingdongTestLogin login = new DingdongTestLogin(0).inBeijing();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With the identity kept, no choice screen comes first.
        assertEquals(MainActivity.class.getName(), StartScreenshotTest.target(StartScreenshotTest.nextStarted(launch)));

        // Logging out must also clear the chosen identity.
        LoginHelper.clearUserInfo(RuntimeEnvironment.getApplication());
        // he has posted jobs and cars meanwhile, so the next login lets him choose between them
        login.post("1", "招聘司机").categoryId = 2;
        login.post("2", "二手轿车").categoryId = 6;
        GJLifeLoginActivity screen = Robolectric.buildActivity(GJLifeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GJLifeLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.LoginName)).setText("zhangsan");
        ((EditText) screen.findViewById(R.id.Password)).setText("abc123");
        screen.findViewById(R.id.BtnMenulogin).performClick();
        // Reaching the choice screen instead of MainActivity shows the old 0 is gone.
        assertEquals(SelectIdentityActivity.class.getName(), StartScreenshotTest.target(StartScreenshotTest.nextStarted(screen)));
    }
}
