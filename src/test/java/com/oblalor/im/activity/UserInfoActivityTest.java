package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UserInfoActivityTest {

    @Test
    public void addingAStrangerSendsAFriendRequest() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", login.friend.id);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        Button add = (Button) activity.findViewById(R.id.ui_component_operate_second_button);
        assertEquals("加为好友", add.getText().toString());
        ImTestLogin.waitFor(() -> activity.userInfo != null);
        assertEquals("李四", ((android.widget.TextView) activity.findViewById(R.id.userinfo_nick_name_tv)).getText().toString());
        add.performClick();

        ImTestLogin.waitFor(() -> ImTestLogin.latestToast() != null);
        assertTrue(ImTestLogin.latestToast(), ImTestLogin.latestToast().startsWith("申请加好友成功"));
    }
}
