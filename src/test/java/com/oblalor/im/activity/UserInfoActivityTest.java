/*
 * Exercises the friend-request flow. UserInfoActivity, opened for another user's id, offers 加为好友
 * and, once the profile loads, sends a request that a toast confirms. ApplyFriendActivity returns
 * the typed reason as the apply_reason result extra and finishes. A request posted from the
 * friend's account shows up as a system notice for the logged-in user, and its agree button makes
 * the two of them friends. ImTestLogin supplies both accounts, the raw requests and the polling.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;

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
        // The userId extra is the only thing telling the activity whose profile to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", login.friend.id);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        Button add = (Button) activity.findViewById(R.id.ui_component_operate_second_button);
        assertEquals("加为好友", add.getText().toString());
        // The click waits until userInfo is set, so the page is showing the loaded profile when
        // the request goes out.
        ImTestLogin.waitFor(() -> activity.userInfo != null);
        assertEquals("李四", ((android.widget.TextView) activity.findViewById(R.id.userinfo_nick_name_tv)).getText().toString());
        add.performClick();

        // String.valueOf turns a missing toast into the text null, so the poll keeps waiting
        // instead of failing before any toast appears.
        ImTestLogin.waitFor(() -> String.valueOf(ImTestLogin.latestToast()).startsWith("申请加好友成功"));
        assertTrue(ImTestLogin.latestToast(), ImTestLogin.latestToast().startsWith("申请加好友成功"));
    }

    @Test
    public void theReasonScreenHandsBackTheTypedReason() throws Exception {
        ApplyFriendActivity activity = Robolectric.buildActivity(ApplyFriendActivity.class).setup().get();
        assertEquals("填写申请理由", ((TextView) activity.findViewById(R.id.center_text)).getText().toString());
        activity.reasonEdit.setText("我是小李");
        activity.findViewById(R.id.apply_submit_btn).performClick();

        // Submitting closes the screen, and the reason is read back from the result intent it set.
        assertTrue(activity.isFinishing());
        assertEquals("我是小李", shadowOf(activity).getResultIntent().getStringExtra("apply_reason"));
    }

    /** Lisi asks zhangsan to be his friend; zhangsan finds the request under his talks, agrees, and they are friends. */
    @Test
    public void theFriendAskedAgreesInHisTalks() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The friend's account sends the request to login.me, with the reason percent-encoded in
        // the query and an empty body.
        login.friendPost("/friend/ImApplyFriend?friendId=" + login.me.id + "&reason=%E6%88%91%E6%98%AF%E5%B0%8F%E6%9D%8E", "");
        try {
            View row = login.firstSystemNotice();
            assertEquals("李四申请加您为好友", ((TextView) row.findViewById(R.id.apply_title)).getText().toString());
            assertEquals("我是小李", ((TextView) row.findViewById(R.id.apply_content)).getText().toString());
            row.findViewById(R.id.agree).performClick();
            // The agreement is checked from the friend's side: the test polls the friend's list
            // until it holds my id, then asserts the exact friendId field.
            ImTestLogin.waitFor(() -> login.asFriend("/friend/ImGetFriendList").contains(login.me.id));
            assertTrue(login.asFriend("/friend/ImGetFriendList").contains("\"friendId\":\"" + login.me.id + "\""));
        } finally {
            // IMManager is a shared instance, so it is stopped in the finally even when an
            // assertion fails, leaving it idle for later tests.
            IMManager.getInstance().stop();
        }
    }
}
