package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.OpenSocketService;
import com.oblalor.im.msg.view.ShowToggleItem;
import com.oblalor.im.util.GroupDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GroupViewActivityTest {

    @Test
    public void aVisitorAppliesToJoinAGroup() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        String created = login.friendPost("/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"introduction\":\"周末一起跑步\"}");
        // The answer is the failure message, so a refused create shows what the server said. Every
        // test here relies on the first group getting id 1000.
        assertTrue(created, created.contains("1000"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupViewActivity.class).putExtra("groupId", "1000");
        GroupViewActivity activity = Robolectric.buildActivity(GroupViewActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.group_photo_name_tv);
        // The name arrives with the group info over the network, after setup.
        ImTestLogin.waitFor(() -> "同城跑步群".equals(name.getText().toString()));
        assertEquals("同城跑步群", name.getText().toString());
        // the owner row names the group's creator, the description row shows what he wrote
        View admin = activity.findViewById(R.id.group_view_admin_item);
        assertEquals(View.VISIBLE, admin.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.group_view_owner_show_item).getVisibility());
        assertEquals("李四", ((TextView) admin.findViewById(R.id.item_tv)).getText().toString());
        assertEquals("周末一起跑步", ((TextView) activity.findViewById(R.id.group_view_desc_item).findViewById(R.id.show_content_tv)).getText().toString());

        Button join = (Button) activity.findViewById(R.id.input_component_one_button);
        assertEquals("申请加入该群", join.getText().toString());
        // This group has no authType, so the join goes through at once; compare the approval test
        // below.
        join.performClick();
        ImTestLogin.waitFor(() -> "申请成功，可以进行聊天啦~".equals(ImTestLogin.latestToast()));
        assertEquals("申请成功，可以进行聊天啦~", ImTestLogin.latestToast());
    }

    /** A group of a category that asks for approval (authType 1) puts the request to its owner: the visitor is told to wait. */
    @Test
    public void aGroupThatNeedsApprovalTellsTheVisitorToWait() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The pair type 1 and authType 1 makes a join wait for the owner's approval.
        login.friendPost("/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"type\":1,\"authType\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupViewActivity.class).putExtra("groupId", "1000");
        GroupViewActivity activity = Robolectric.buildActivity(GroupViewActivity.class, intent).setup().get();
        ImTestLogin.waitFor(() -> activity.groupInfo != null);

        activity.findViewById(R.id.input_component_one_button).performClick();
        ImTestLogin.waitFor(() -> "申请成功，请等待管理员审核！".equals(ImTestLogin.latestToast()));
        assertEquals("申请成功，请等待管理员审核！", ImTestLogin.latestToast());
        // The id is wrapped in quotes so it matches a whole JSON string, not a longer id that
        // contains it.
        assertFalse(login.asFriend("/group/ImGetGroupMember?groupId=1000").contains("\"" + login.me.id + "\""));
    }

    /** lisi asks to join zhangsan's group, which needs approval; its owner finds the request under his talks and agrees. */
    @Test
    public void theOwnerAgreesToAJoinRequestInHisTalks() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        login.post(login.me, "/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"authType\":1}");
        // The reason is percent-encoded UTF-8 in the query; the row must show it decoded.
        login.friendPost("/group/ImApplyJoinGroupBySelf?groupId=1000&reason=%E7%88%B1%E8%B7%91%E6%AD%A5", "");
        try {
            // firstSystemNotice opens zhangsan's IM connection. The finally stops it so the next
            // test starts without one.
            View row = login.firstSystemNotice();
            assertEquals("申请加入群组：同城跑步群", ((TextView) row.findViewById(R.id.apply_title)).getText().toString());
            assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals("爱跑步", ((TextView) row.findViewById(R.id.apply_content)).getText().toString());
            row.findViewById(R.id.agree).performClick();
            // The agree reaches the server asynchronously; membership is checked as lisi.
            ImTestLogin.waitFor(() -> login.asFriend("/group/ImGetGroupMember?groupId=1000").contains(login.friend.id));
            assertTrue(login.asFriend("/group/ImGetGroupMember?groupId=1000").contains("\"userId\":\"" + login.friend.id + "\""));
        } finally {
            IMManager.getInstance().stop();
        }
    }

    @Test
    public void aMemberQuitsAndTheOwnerDisbands() throws Exception {
        ImTestLogin login = memberOfLisisGroup();

        GroupViewActivity member = open("1000");
        // In a member's 更多 menu, row 1 quits. In the owner's menu below, row 2 disbands, while in
        // a member's menu row 2 reports. The rows differ by role.
        member.findViewById(R.id.right_text_btn).performClick();
        ImTestLogin.pickListItem(1);
        ImTestLogin.confirm();
        ImTestLogin.waitFor(() -> "退群成功".equals(ImTestLogin.latestToast()));
        assertEquals("退群成功", ImTestLogin.latestToast());
        assertFalse(login.asFriend("/group/ImGetGroupMember?groupId=1000").contains("\"" + login.me.id + "\""));

        // zhangsan now owns a second group; the test relies on it getting id 1001.
        login.post(login.me, "/group/ImCreateGroup", "{\"name\":\"我的群\"}");
        GroupViewActivity owner = open("1001");
        owner.findViewById(R.id.right_text_btn).performClick();
        ImTestLogin.pickListItem(2);
        ImTestLogin.confirm();
        ImTestLogin.waitFor(() -> "该群已被解散".equals(ImTestLogin.latestToast()));
        // The view of a disbanded group closes itself.
        assertTrue(owner.isFinishing());
        assertTrue(login.post(login.me, "/group/ImGetGroupInfo?groupId=1001", "").contains("43002"));
    }

    @Test
    public void aReportWithoutAReasonIsNotSent() throws Exception {
        ImTestLogin login = memberOfLisisGroup();

        GroupViewActivity member = open("1000");
        member.findViewById(R.id.right_text_btn).performClick();
        // Row 2 of a member's menu starts the report screen. Robolectric does not launch it, so it
        // is built from the started intent.
        ImTestLogin.pickListItem(2);
        GroupReportActivity report = Robolectric.buildActivity(GroupReportActivity.class, shadowOf(member).getNextStartedActivity()).setup().get();
        View reason = report.findViewById(R.id.group_report_reason_item);
        assertEquals("举报理由", ((TextView) reason.findViewById(R.id.input_title_tv)).getText().toString());

        // 举报 without a reason marks the reason and starts no upload
        report.findViewById(R.id.input_component_one_button).performClick();
        assertEquals(View.VISIBLE, reason.findViewById(R.id.pub_error).getVisibility());
        assertNull(shadowOf(report).getDialogById(671));
        assertFalse(report.isFinishing());

        reason.performClick();
        // Any reason lets the report go out; row 0 is picked.
        ImTestLogin.pickListItem(0);
        report.findViewById(R.id.input_component_one_button).performClick();
        // The send is asynchronous; the screen finishes only after it succeeds.
        ImTestLogin.waitFor(() -> report.isFinishing());
        assertEquals("感谢您的举报，我们将尽快处理！", ImTestLogin.latestToast());
    }

    @Test
    public void aMembersMessageSettingStaysAfterTheGroupListIsFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImTestLogin login = memberOfLisisGroup();
        // the IM connection tells the client its group list changed
        IMManagerTest.pointImAt(login.server);
        // start only asks for OpenSocketService, and Robolectric only records that. The service is
        // built and started by hand from the recorded intent.
        IMManager.getInstance().start(app, false, null, null);
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            // The group reaches the local database only over the IM connection, and its receive
            // policy is stored there.
            ImTestLogin.waitFor(() -> GroupDao.existsGroup(app, "1000"));
            ShowToggleItem toggle = openSettings("1000");
            assertFalse(toggle.isChecked());
            toggle.findViewById(R.id.regionid).performClick();
            // Switching the toggle on stores receive policy 1.
            ImTestLogin.waitFor(() -> GroupDao.getReceivePolicy(app, "1000") == 1);

            // the owner renames the group: the client fetches the group list again
            login.friendPost("/group/ImUpdateGroup?groupId=1000", "{\"name\":\"同城夜跑群\"}");
            ImTestLogin.waitFor(() -> "同城夜跑群".equals(GroupDao.queryGroup(app, "1000").name));
            assertEquals("同城夜跑群", GroupDao.queryGroup(app, "1000").name);
            // A freshly built settings screen must show the stored policy, not one reset when the
            // group list was fetched again.
            assertTrue(openSettings("1000").isChecked());
        } finally {
            // Stops the connection even on failure, so the next test starts without one.
            IMManager.getInstance().stop();
        }
    }

    /** The group's 群位置 opens the map of the place. */
    @Test
    public void aGroupsPlaceOpensItsMap() throws Exception {
        memberOfLisisGroup();
        GroupViewActivity group = open("1000");

        group.findViewById(R.id.group_view_local_item).performClick();
        // Robolectric does not launch the map screen, so it is built from the intent the group
        // view started.
        GroupMapActivity map = Robolectric.buildActivity(GroupMapActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        assertEquals("地址", ((TextView) map.findViewById(R.id.center_text)).getText().toString());
        assertEquals("我的位置", ((Button) map.findViewById(R.id.myLoc)).getText().toString());
        assertFalse(map.isFinishing());
    }

    /** 更多 > 聊天设置 on the group view of a member: the group settings screen's 消息免打扰 toggle. */
    private static ShowToggleItem openSettings(String groupId) throws Exception {
        GroupViewActivity group = open(groupId);
        group.findViewById(R.id.right_text_btn).performClick();
        ImTestLogin.pickListItem(0);
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        return (ShowToggleItem) settings.findViewById(R.id.group_settings_message_policy_item);
    }

    private static GroupViewActivity open(String groupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupViewActivity.class).putExtra("groupId", groupId);
        GroupViewActivity activity = Robolectric.buildActivity(GroupViewActivity.class, intent).setup().get();
        // The test waits for a positive authority as well as the info, because callers pick 更多
        // rows by position and those rows differ by role.
        ImTestLogin.waitFor(() -> activity.groupInfo != null && activity.groupInfo.authority > 0);
        return activity;
    }

    /** zhangsan, with his IM profile, has joined 李四's group 1000, 同城跑步群 at 朝阳公园. */
    private static ImTestLogin memberOfLisisGroup() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The location and coordinates give the group a place for the 群位置 row.
        login.friendPost("/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"location\":\"朝阳公园\",\"latitude\":39.94,\"longitude\":116.48}");
        // With no authType, zhangsan joins without approval and is a member at once.
        login.post(login.me, "/group/ImApplyJoinGroupBySelf?groupId=1000", "");
        return login;
    }

}
