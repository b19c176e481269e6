package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.util.FriendRelationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A friend's "聊天设置": the 接收消息 switch shows 开 or 关 and stores the friend's message policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UserMsgSettingActivityTest {

    @Test
    public void theSwitchFlipsAFriendsMessagePolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.befriendAndConnect();
        try {
            // The local friend relation is written asynchronously, so it is awaited before the
            // activity reads it.
            ImTestLogin.waitFor(() -> FriendRelationUtil.isFriend(app, login.friend.id));
            assertTrue(FriendRelationUtil.isFriend(app, login.friend.id));

            // a new friend's messages are received: the switch starts on 开
            Intent intent = new Intent(app, UserMsgSettingActivity.class).putExtra("userId", login.friend.id);
            UserMsgSettingActivity activity = Robolectric.buildActivity(UserMsgSettingActivity.class, intent).setup().get();
            View open = activity.findViewById(R.id.openid);
            View close = activity.findViewById(R.id.closeid);
            assertEquals(View.VISIBLE, open.getVisibility());
            assertEquals(View.GONE, close.getVisibility());
            // There is no wait after the click. The stored policy must become 0 and 关 must replace
            // 开 as the click returns.
            activity.findViewById(R.id.remind_switch).performClick();
            assertEquals(0, FriendRelationUtil.getMsgReceivePolicy(app, login.friend.id));
            assertEquals(View.GONE, open.getVisibility());
            assertEquals(View.VISIBLE, close.getVisibility());
        } finally {
            // IMManager is stopped even on failure, so its connection does not outlive this test.
            IMManager.getInstance().stop();
        }
    }
}
