package com.oblalor.android.myinfo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MemberCenterActivityTest {
    private ServerData.Account account;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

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
    public void logIn() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        account = ApiServer.data.addAccount("zhangsan", "abc123", "");
        CountDownLatch done = new CountDownLatch(1);
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static ListView list(MemberCenterActivity a, int layout) {
        return (ListView) a.findViewById(layout).findViewById(R.id.listView);
    }

    /**
     * J98: opened from a bought top placement, the centre shows the review tab; the published tab lists the
     * user's own live posts only, and a post deleted there moves to the deleted tab.
     */
    @Test
    public void myPostsAreListedAndDeleted() throws Exception {
        post("审核中的帖子", 2, account.id);
        ServerData.Post live = post("出售二手自行车", 0, account.id);
        post("别人的帖子", 0, "999");
        Intent intent = new Intent(GJApplication.getInstance(), MemberCenterActivity.class)
                .putExtra("extra_send_to_member_key", true);
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
        assertEquals("我的帖子", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        waitFor(() -> list(a, R.id.isauditPostLinearLayout).getAdapter() != null);
        assertTrue(a.findViewById(R.id.isauditPostLayout).isSelected());
        assertEquals(1, list(a, R.id.isauditPostLinearLayout).getAdapter().getCount());

        a.findViewById(R.id.issuePostLayout).performClick();
        waitFor(() -> list(a, R.id.issuePostLinearLayout).getAdapter() != null);
        ListView published = list(a, R.id.issuePostLinearLayout);
        assertEquals(1, published.getAdapter().getCount());
        View row = published.getAdapter().getView(0, null, published);
        assertEquals("出售二手自行车", ((TextView) row.findViewById(R.id.post_title)).getText().toString());

        row.findViewById(R.id.post_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> published.getAdapter() == null || published.getAdapter().getCount() == 0);
        assertEquals(1, live.status);

        a.findViewById(R.id.isdelPostLayout).performClick();
        waitFor(() -> list(a, R.id.isdelPostLinearLayout).getAdapter() != null);
        assertEquals(1, list(a, R.id.isdelPostLinearLayout).getAdapter().getCount());
    }
}
