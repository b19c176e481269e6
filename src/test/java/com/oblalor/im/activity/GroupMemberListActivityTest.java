/*
 * Drives the group member list screen against the test server from start to finish. The owner
 * creates a group, a second account joins it, and the owner uses that member's manage button
 * twice: first choosing the dialog's first item to promote him, then its second item to remove
 * him. Each step is checked on the screen through the toast and on the server through its own
 * group queries. Local list state alone would not show that the change was sent.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The owner makes a member an admin, then kicks him out of the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GroupMemberListActivityTest {

    @Test
    public void theOwnerSetsAnAdminAndKicksHim() throws Exception {
        // withImProfile and friendProfile give both accounts IM profiles, so the joined member's
        // row has a nickname for manageButtonOf to match.
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The join request and the intent's groupId both rely on the created group getting id
        // 1000.
        login.post(login.me, "/group/ImCreateGroup", "{\"name\":\"我的群\"}");
        login.friendPost("/group/ImApplyJoinGroupBySelf?groupId=1000", "");

        // The wait below expects exactly two rows, the owner and the member who joined.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                .putExtra("groupId", "1000").putExtra("authority", 1).putExtra("count", 2);
        GroupMemberListActivity activity = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        ImTestLogin.waitFor(() -> activity.memberAdapter != null && activity.memberAdapter.getCount() == 2);
        assertEquals(2, activity.memberAdapter.getCount());

        manageButtonOf(activity, "李四").performClick();
        // The index picks an option in the dialog that the manage button opens; the toast check
        // confirms that 0 promotes.
        ImTestLogin.pickListItem(0);
        ImTestLogin.confirm();
        ImTestLogin.waitFor(() -> "已设为管理员".equals(ImTestLogin.latestToast()));
        assertEquals("已设为管理员", ImTestLogin.latestToast());
        // on the wire a manager is 2 (the client maps it to its admin role)
        assertTrue(login.asFriend("/group/ImGetGroupInfo?groupId=1000").contains("\"authority\":2"));

        // The row is inflated again, so its button reflects the member's new role.
        manageButtonOf(activity, "李四").performClick();
        ImTestLogin.pickListItem(1);
        ImTestLogin.confirm();
        // Polls the owner's member query until the removed nickname is gone, so the kick is
        // confirmed on the server and not just in the list.
        ImTestLogin.waitFor(() -> !login.post(login.me, "/group/ImGetGroupMember?groupId=1000", "").contains("李四"));
        assertFalse(login.post(login.me, "/group/ImGetGroupMember?groupId=1000", "").contains("李四"));
    }

    /** The management button of the member's row, as the list binds it. */
    private static View manageButtonOf(GroupMemberListActivity activity, String name) throws Exception {
        // Each row is built through the adapter with a null convertView instead of read from the
        // ListView's children, so this works whether or not the rows were laid out. The name must
        // match exactly; if no row matches, an AssertionError names the member.
        ImTestLogin.waitFor(() -> activity.memberAdapter.getCount() > 0);
        for (int i = 0; i < activity.memberAdapter.getCount(); i++) {
            View row = activity.memberAdapter.getView(i, null, activity.memberListView);
            if (name.equals(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString())) {
                return row.findViewById(R.id.layout_contact_manager_btn);
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
