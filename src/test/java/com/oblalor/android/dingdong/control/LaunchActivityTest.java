package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void coldStartInstallsShortcutAndRoutesToLoginWhenLoggedOut() throws Exception {
        ApiServer.start();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        boolean shortcut = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);
        Intent next = StartScreenshotTest.nextStarted(launch);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
        assertTrue(launch.isFinishing());
    }
}
