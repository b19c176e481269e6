/*
 * Robolectric tests of the favourites screen. Setup logs a server account in, seeds three posts
 * (the third with status 1) and adds them as that account's favourites. It also empties local
 * favourite storage. One test deletes two favourites in edit mode and checks both the list and the
 * server's set. The other taps the expired post and then, after clearing userinfo, deletes a
 * favourite kept only in FavoriteStorage. Loads are awaited by polling the adapter count and the
 * loading view.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.control.PublishTestSupport;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class FavoriteActivityTest {
    /**
     * The server account that setup creates. Tests read its favorites set to see deletions reach
     * the server.
     */
    private ServerData.Account zhang;

    /**
     * Seeds a post in category 14/1 under the given puid. The tests use status 1 for the post that
     * must show as expired.
     */
    private static void addPost(String puid, String title, int status) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = 14;
        p.subCategoryId = 1;
        p.status = status;
        p.fields.put("title", title);
        ApiServer.data.posts.put(puid, p);
    }

    /** The text of the last toast (GJActivity shows its own toast view). */
    private static String latestToast() {
        // Returns null when no toast has been shown. Otherwise it reads the text from the toast's
        // own layout.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString();
    }

    @Before
    public void logInWithFavourites() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        zhang = ApiServer.data.addAccount("zhangfav", "abc123", "");
        // Login is async, so the latch is counted down in the response callback whether or not it
        // succeeded. A true result from await only shows the callback ran within 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        LoginHelper.userLogin("zhangfav", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        addPost("fav1", "九成新自行车", 0);
        addPost("fav2", "二手书桌", 0);
        addPost("fav3", "旧冰箱", 1);
        // The favourites are added to the server account after login and before any
        // FavoriteActivity is built.
        zhang.favorites.add("fav1");
        zhang.favorites.add("fav2");
        zhang.favorites.add("fav3");
        // Emptying local favourite storage keeps entries saved by other tests out of these lists.
        new FavoriteStorage(RuntimeEnvironment.getApplication()).clearAll();
    }

    /**
     * Polls up to 400 rounds of 50 ms, about 20 seconds, until the count matches. For a nonzero
     * count it also waits for the loading view to go away, so a half-finished load is not taken as
     * done. It then asserts the count.
     */
    private static void await(FavoriteActivity activity, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (activity.adapter.getCount() != count
                || activity.loadingContainer.getVisibility() == View.VISIBLE && count > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, activity.adapter.getCount());
    }

    /** The favourites list shows the user's favourites; two are picked in edit mode and deleted after confirming. */
    @Test
    public void favouritesAreListedAndDeletedTogether() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        await(activity, 3);
        assertEquals(3, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());

        TextView edit = (TextView) activity.findViewById(R.id.right_text_btn);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        activity.listView.measure(0, 0);
        activity.listView.layout(0, 0, 480, 800);
        // Every post but fav2 is selected, which is fav1 and the expired fav3. The selection map
        // uses each post as both key and value.
        for (PostInfo post : activity.adapter.getItems()) {
            if (!post.getPuid().equals("fav2")) {
                activity.adapter.getSelected().put(post, post);
            }
        }
        activity.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the list and the account's server set both drop to the one favourite
        // left, fav2.
        await(activity, 1);

        assertEquals(1, activity.adapter.getCount());
        assertEquals("fav2", activity.adapter.getItems().get(0).getPuid());
        assertEquals(1, zhang.favorites.size());
        assertEquals("删除成功", latestToast());
    }

    /** An expired favourite is not opened; a local favourite of a logged-out user is deleted from the device. */
    @Test
    public void expiredPostsStayClosedAndLocalFavouritesAreDeletedOnTheDevice() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        await(activity, 3);
        // The expired post is found by puid rather than by position, and stays -1 if absent.
        int expired = -1;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.getItems().get(i).getPuid().equals("fav3")) {
                expired = i;
            }
        }
        // onItemClick is called directly with that position; it shows the expiry toast and starts
        // nothing.
        activity.onItemClick(activity.listView, null, expired, expired);
        assertEquals("帖子已经过期，无法查看", latestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Clearing the userinfo preferences is how this test logs the user out before the local
        // case.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().clear().commit();
        FavoriteStorage storage = new FavoriteStorage(RuntimeEnvironment.getApplication());
        storage.add(new PostInfo(new JSONObject().put("puid", "local1").put("title", "本地收藏")));
        FavoriteActivity local = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        // No wait is needed: the local favourite is already in the adapter once setup returns.
        assertEquals(1, local.adapter.getCount());
        PostInfo only = local.adapter.getItems().get(0);
        local.adapter.getSelected().put(only, only);
        // Here no confirm dialog is clicked. Storage, the adapter and the empty-list text are
        // checked right after the delete button.
        local.findViewById(R.id.delete_btn).performClick();
        assertFalse(storage.contains("local1"));
        assertEquals(0, local.adapter.getCount());
        assertEquals("您还没有添加收藏哦！", local.loadingText.getText().toString());
    }
}
