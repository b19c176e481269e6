/*
 * Seeds three posts in category 14, two of them owned by u1, opens UserPostListActivity for u1 and
 * waits until the adapter holds exactly those two posts, then checks their order.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.publish.control.PublishTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UserPostListActivityTest {

    /** Other lists: one poster's list shows only that user's posts. */
    @Test
    public void listsOnlyThePostersPosts() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), false);
        String[][] posts = {{"3001", "u1", "房子出租"}, {"3002", "u2", "别人的房子"}, {"3003", "u1", "二手沙发"}};
        for (String[] p : posts) {
            // ListTestSupport.post returns the seeded post, so ownerId is set on it in place; u2's
            // post sits between the two so the owner, not the position, must decide.
            ListTestSupport.post(p[0], 14, 0, p[2], "1200").ownerId = p[1];
        }

        Intent intent = new Intent(GJApplication.getInstance(), UserPostListActivity.class);
        intent.putExtra("extra_user_id", "u1");
        intent.putExtra("extra_phone_number", "13800000000");
        UserPostListActivity activity = Robolectric.buildActivity(UserPostListActivity.class, intent).setup().get();
        ListTestSupport.waitFor(() -> activity.adapter.getCount() == 2);
        // 3003 was seeded after 3001 and is expected first, the reverse of seeding order.
        assertEquals("二手沙发", ((PostInfo) activity.adapter.getItem(0)).getValue("title"));
        assertEquals("房子出租", ((PostInfo) activity.adapter.getItem(1)).getValue("title"));
    }
}
