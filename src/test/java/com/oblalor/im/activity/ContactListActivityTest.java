/*
 * Exercises the friend list under a live IM connection. befriendAndConnect makes the two accounts
 * friends and connects, then listWithLisi opens ContactListActivity and waits until its adapter
 * holds exactly the one friend. The first test filters the list through searchEdit and opens the
 * profile by a click at the header-offset position. The second removes the friend from
 * UserInfoActivity and waits for the list to empty. Both stop the IMManager singleton in finally,
 * so a connection never outlives its test, even when an assertion fails.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new friend comes down the IM connection into "我的好友"; the search box filters it; a tap opens the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ContactListActivityTest {

    @Test
    public void aNewFriendIsListedAndOpensHisProfile() throws Exception {
        // withImProfile runs before connecting so the account has an IM profile when
        // befriendAndConnect is called.
        ImTestLogin login = new ImTestLogin().withImProfile();
        // the IM connection tells the client its friend list changed
        login.befriendAndConnect();
        try {
            ContactListActivity activity = listWithLisi();
            // This counts laid-out child views, not adapter items: the header holding the search
            // box plus the one friend row makes 2.
            assertEquals(2, activity.contactList.getChildCount()); // the search box and 李四's row, laid out
            View row = activity.adapter.getView(0, null, activity.contactList);
            assertEquals("李四", ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());

            EditText search = activity.searchEdit;
            // 王 matches no friend, so the adapter empties and the empty-state text shows; 李 then
            // brings the single friend back.
            search.setText("王");
            ImTestLogin.waitFor(() -> activity.adapter.getCount() == 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_none).getVisibility());
            search.setText("李");
            ImTestLogin.waitFor(() -> activity.adapter.getCount() == 1);

            row = activity.adapter.getView(0, null, activity.contactList);
            // performItemClick takes a list position, which counts header views, so the first
            // adapter item sits at getHeaderViewsCount().
            activity.contactList.performItemClick(row, activity.contactList.getHeaderViewsCount(), 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
            // The profile is opened for the friend's id, passed in the userId extra.
            assertEquals(login.friend.id, started.getStringExtra("userId"));
        } finally {
            IMManager.getInstance().stop();
        }
    }

    @Test
    public void aFriendRemovedOnHisProfileLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.befriendAndConnect();
        try {
            ContactListActivity activity = listWithLisi();

            // 更多 > 解除好友 on his profile, confirmed
            Intent intent = new Intent(app, UserInfoActivity.class).putExtra("userId", login.friend.id);
            UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
            View more = profile.findViewById(R.id.right_text_btn);
            // The more button is polled until visible rather than clicked at once.
            ImTestLogin.waitFor(() -> more.getVisibility() == View.VISIBLE);
            more.performClick();
            // pickListItem(0) takes the first entry of the more menu, and confirm accepts the
            // dialog that follows.
            ImTestLogin.pickListItem(0);
            ImTestLogin.confirm();
            ImTestLogin.waitFor(() -> "解除好友关系成功".equals(ImTestLogin.latestToast()));
            assertEquals("解除好友关系成功", ImTestLogin.latestToast());

            // the next sync of the friend list takes him off
            ImTestLogin.waitFor(() -> activity.adapter.getCount() == 0);
            assertEquals(0, activity.adapter.getCount());
        } finally {
            IMManager.getInstance().stop();
        }
    }

    /** The contact list, once 李四, the one friend, is listed. */
    private static ContactListActivity listWithLisi() throws Exception {
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // The adapter is null until the activity creates it, so the null check must come first in
        // the poll.
        ImTestLogin.waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 1);
        assertEquals(1, activity.adapter.getCount());
        return activity;
    }
}
