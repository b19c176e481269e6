/*
 * Exercises the member centre's post tabs and its post content screen against the in-process
 * ApiServer, starting the app and logging in an account before each test. Posts are put straight
 * into ApiServer.data with a status and an owner. Each test then reads the tab lists, clicks
 * delete controls and dialog buttons, and checks the stored Post objects on the server. In these
 * tests status 0 is listed as published, 1 as deleted, and 2 under the review tab. Every list is
 * awaited with waitUntil before it is read.
 */
package com.oblalor.android.myinfo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.oblalor.android.publish.control.PublishTestSupport.logIn;
import static com.oblalor.android.publish.control.PublishTestSupport.startApp;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MemberCenterActivityTest {
    /**
     * Logged-in account whose id owns most of the posts these tests store.
     */
    private ServerData.Account account;

    /**
     * Stores a post with a fresh server id, category 7 and city key "12" under its puid. It
     * returns the same Post object, so the tests can read the status the server gives it after a
     * delete.
     */
    private ServerData.Post post(String title, int status, String owner) {
        ServerData.Post p = new ServerData.Post();
        p.puid = ApiServer.data.newId();
        p.ownerId = owner;
        p.status = status;
        p.categoryId = 7;
        p.cityKey = "12";
        p.fields.put("title", title);
        ApiServer.data.posts.put(p.puid, p);
        return p;
    }

    @Before
    public void setUp() throws Exception {
        // currentTab is static, so it is reset here; otherwise a tab chosen in an earlier test
        // would carry over.
        MemberCenterActivity.currentTab = 0;
        startApp();
        account = logIn();
    }

    /**
     * Each tab has its own layout that holds a ListView with the id listView, so the tab's layout
     * id picks which list is returned.
     */
    private static ListView list(MemberCenterActivity a, int layout) {
        return (ListView) a.findViewById(layout).findViewById(R.id.listView);
    }

    /**
     * Opened from a bought top placement, the centre shows the review tab; the published tab lists the
     * user's own live posts only, and a post deleted there moves to the deleted tab.
     */
    @Test
    public void myPostsAreListedAndDeleted() throws Exception {
        // One post under review, one live post of this account, and one live post owned by "999".
        // The published tab must list only the second.
        post("审核中的帖子", 2, account.id);
        ServerData.Post live = post("出售二手自行车", 0, account.id);
        post("别人的帖子", 0, "999");
        // With extra_send_to_member_key set, the centre opens on the review tab, as the selected
        // state below confirms.
        Intent intent = new Intent(GJApplication.getInstance(), MemberCenterActivity.class)
                .putExtra("extra_send_to_member_key", true);
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
        assertEquals("我的帖子", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        waitUntil(() -> list(a, R.id.isauditPostLinearLayout).getAdapter() != null);
        assertTrue(a.findViewById(R.id.isauditPostLayout).isSelected());
        assertEquals(1, list(a, R.id.isauditPostLinearLayout).getAdapter().getCount());

        a.findViewById(R.id.issuePostLayout).performClick();
        waitUntil(() -> list(a, R.id.issuePostLinearLayout).getAdapter() != null);
        ListView published = list(a, R.id.issuePostLinearLayout);
        assertEquals(1, published.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, which gives access to its title and
        // delete button.
        View row = published.getAdapter().getView(0, null, published);
        assertEquals("出售二手自行车", ((TextView) row.findViewById(R.id.post_title)).getText().toString());

        row.findViewById(R.id.post_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm, the list may either drop its adapter or empty it, so both count as
        // done.
        waitUntil(() -> published.getAdapter() == null || published.getAdapter().getCount() == 0);
        // Deleting from the published tab moves the post to status 1 rather than removing it.
        assertEquals(1, live.status);

        a.findViewById(R.id.isdelPostLayout).performClick();
        waitUntil(() -> list(a, R.id.isdelPostLinearLayout).getAdapter() != null);
        assertEquals(1, list(a, R.id.isdelPostLinearLayout).getAdapter().getCount());
    }

    /** A published post opens on the post content screen with its details; deleting it there closes it. */
    @Test
    public void postContentDeletesThePost() throws Exception {
        ServerData.Post live = post("出售二手自行车", 0, account.id);
        live.fields.put("price", "200元");
        // Without extras the centre opens on the published tab, so that list is awaited.
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(GJApplication.getInstance(), MemberCenterActivity.class)).setup().get();
        waitUntil(() -> list(a, R.id.issuePostLinearLayout).getAdapter() != null);
        list(a, R.id.issuePostLinearLayout).performItemClick(null, 0, 0);
        // Idling lets the item click start the content screen, so its intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(live.puid, next.getStringExtra("puid"));

        MemberCenterPostContentActivity content =
                Robolectric.buildActivity(MemberCenterPostContentActivity.class, next).setup().get();
        // postInfo stays null until the post's details arrive from the server.
        waitUntil(() -> content.postInfo != null);
        assertEquals("200元", content.postInfo.getValue("price"));
        content.findViewById(R.id.expand_delete_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(content::isFinishing);
        assertEquals(1, live.status);
    }

    /** A post of the deleted tab is removed for good without a question. */
    @Test
    public void deletedPostIsRemovedForGood() throws Exception {
        ServerData.Post gone = post("旧沙发", 1, account.id);
        // extra_default_page 2 opens the centre on the deleted tab.
        Intent intent = new Intent(GJApplication.getInstance(), MemberCenterActivity.class)
                .putExtra("extra_default_page", 2);
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
        // Advances the main looper clock by 100 ms so that work posted with a delay runs before
        // the list is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list(a, R.id.isdelPostLinearLayout).getAdapter() != null);
        assertTrue(a.findViewById(R.id.isdelPostLayout).isSelected());
        ListView deleted = list(a, R.id.isdelPostLinearLayout);
        // No dialog is answered here: a delete on this tab acts at once.
        deleted.getAdapter().getView(0, null, deleted).findViewById(R.id.post_delete).performClick();
        waitUntil(() -> deleted.getAdapter().getCount() == 0);
        // A post deleted from the deleted tab is gone from the server's map, not just given a new
        // status.
        assertTrue(!ApiServer.data.posts.containsKey(gone.puid));
    }

    /** Opened before a login, the centre asks for one; once logged in there, it lists the posts and asks no more. */
    @Test
    public void aLoginIsAskedOnlyUntilTheUserLogsIn() throws Exception {
        post("出售二手自行车", 0, account.id);
        // The login is cleared while the stored post stays on the server.
        GJApplication.getInstance().clearLoginState();
        ActivityController<MemberCenterActivity> c = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(GJApplication.getInstance(), MemberCenterActivity.class)).setup();
        MemberCenterActivity a = c.get();
        // When no one is logged in, the centre starts the login screen for a result.
        assertEquals(GJLifeLoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        CountDownLatch done = new CountDownLatch(1);
        // The login goes through LoginHelper directly rather than through the login screen. The
        // latch is released when the response handler reports back.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Pause and resume stand for the return to the centre. The resume must now see the login,
        // start no second login screen, and load the list.
        c.pause().resume();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        waitUntil(() -> list(a, R.id.issuePostLinearLayout).getAdapter() != null);
        assertEquals(1, list(a, R.id.issuePostLinearLayout).getAdapter().getCount());
    }
}
