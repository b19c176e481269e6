package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open(Intent intent) throws Exception {
        ApiServer.start();
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StartScreenshotTest.idle();
        return main;
    }

    @Test
    public void visitorNotificationOpensMessageTabAndUnreadCountShowsBadgeUntilOpened() throws Exception {
        MainActivity main = open(new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY")
                .putExtra("main_from_type", 1));
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        assertEquals("message", tabs.getCurrentTabTag());

        tabs.setCurrentTabByTag("tools");
        main.sendBroadcast(new Intent(RecentTalkLogic.ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT)
                .putExtra(RecentTalkLogic.EXTRA_KEY_ALL_NO_READ_MESSAGE_COUNT, 3));
        StartScreenshotTest.idle();
        assertEquals(View.VISIBLE, main.myInfoBadge.getVisibility());
        tabs.setCurrentTabByTag("message");
        assertEquals(View.GONE, main.myInfoBadge.getVisibility());
        assertEquals(0, MainActivity.getUnreadTotal(main));
    }

    @Test
    public void invalidTokenAndLogoutReturnToLogin() throws Exception {
        MainActivity main = open(new Intent());
        main.sendBroadcast(new Intent(BroadcastActions.USER_TOKEN_INVALID_ACTION));
        Intent next = StartScreenshotTest.nextStarted(main);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
        assertTrue(main.isFinishing());

        main = open(new Intent());
        main.resetDialogState();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        next = StartScreenshotTest.nextStarted(main);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
    }
}
