/*
 * Exercises the post management list opened from the workbench, against the local ApiServer, whose
 * data the tests seed and then inspect. Each test logs in with an identity number and adds posts.
 * It then builds the main screen, waits for the workbench panel's data, taps a management row, and
 * builds PostListActivity from the intent that tap started. The list fragment is found by tag, "0"
 * for the first row and "1" for the second, and its adapter is polled until the server's answer
 * arrives. Row actions go through the ViewHolder tags of freshly built rows, and their effects are
 * checked both on screen and in ApiServer.data.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.ui2.PostListAdapter;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {

    /**
     * Holds the login made in openPosts or in a test, so its posts can be set up and read.
     */
    private DingdongTestLogin login;

    /** Opens the workbench, then all my posts as its first management row does. */
    private static PostListFragment openAllPosts(Intent extras) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkbenchContentFragment panel = WorkbenchHostFragment.instance.getContentFragment();
        // The management rows are tapped only once data has arrived, since the panel is filled
        // from it.
        DingdongTestLogin.waitFor(() -> panel.data != null);
        Thread.sleep(800); // ClickThrottle (static) drops a click under 800 ms after the previous test's last one
        panel.managementLayout.getChildAt(0).findViewById(R.id.container_managment).performClick();
        // The caller's extras are merged into the intent the workbench started, so flags such as
        // from_chat_room reach PostListActivity alongside the workbench's own.
        Intent intent = shadowOf(main).getNextStartedActivity().putExtras(extras);
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        // Tag "0" belongs to the first management row, just as tag "1" belongs to the second in
        // anEmptyBangListOffersThePackage.
        return (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** My two posts, listed. */
    private PostListFragment openPosts(int identity, Intent extras) throws Exception {
        login = new DingdongTestLogin(identity);
        // Two posts, puid 101 and 102. The row positions below rely on 101 being at position 0 and
        // 102 at position 1.
        login.post("101", "出租两居室");
        login.post("102", "转让电动车");
        PostListFragment list = openAllPosts(extras);
        // adapter is still null before the first page arrives, so it is checked before getCount is
        // called.
        DingdongTestLogin.waitFor(() -> list.adapter != null && list.adapter.getCount() == 2);
        assertEquals(2, list.adapter.getCount());
        return list;
    }

    private static PostListAdapter.ViewHolder row(PostListFragment list, int position) {
        // Builds a new row with no convertView and returns its ViewHolder, whose action buttons
        // act on the post at that position.
        return (PostListAdapter.ViewHolder) list.adapter.getView(position, null, list.listView).getTag();
    }

    /** My posts are listed newest first; refresh moves one to the top, delete removes it after the confirm. */
    @Test
    public void listsRefreshesAndDeletesMyPosts() throws Exception {
        PostListFragment list = openPosts(0, new Intent());
        assertEquals("出租两居室", ((UserPostItem) list.adapter.getItem(0)).title);

        // action1 on row 1 (puid 102) refreshes that post. The server's refreshTime for 102 then
        // passes that of 101, which was not touched.
        row(list, 1).action1.performClick();
        DingdongTestLogin.waitFor(() -> ApiServer.data.posts.get("102").refreshTime > ApiServer.data.posts.get("101").refreshTime);
        assertTrue(ApiServer.data.posts.get("102").refreshTime > ApiServer.data.posts.get("101").refreshTime);

        // action5 on row 0 (puid 101) opens a confirm dialog. right_btn confirms it, and the
        // adapter then drops the row.
        row(list, 0).action5.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        DingdongTestLogin.waitFor(() -> list.adapter.getCount() == 1);
        assertEquals(1, list.adapter.getCount());
        assertEquals("转让电动车", ((UserPostItem) list.adapter.getItem(0)).title);
        // The server keeps the deleted post and only moves its status away from 0.
        assertTrue(ApiServer.data.posts.get("101").status != 0);
    }

    /** All my posts came on the first page, so the list ends on its two rows, without the load-more footer, and draws. */
    @Test
    public void aListWithNoMorePagesDrawsItsRows() throws Exception {
        PostListFragment list = openPosts(0, new Intent());
        // A footer count of 0 shows the list has learned there is no next page.
        DingdongTestLogin.waitFor(() -> list.listView.getFooterViewsCount() == 0);
        assertEquals(0, list.listView.getFooterViewsCount());
        View screen = list.activity.getWindow().getDecorView();
        // Drawing the window into a 480x800 bitmap runs the rows' draw code. getChildCount then
        // counts the row views the ListView holds, which is 2 when there is no footer.
        screen.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(2, list.listView.getChildCount());
    }

    /** A car dealer's 全部车源 lists his car, not his job post. */
    @Test
    public void aCarDealersAllPostsAreHisCars() throws Exception {
        login = new DingdongTestLogin(2);
        // post() returns the stored server record, so setting categoryId here changes what the
        // list request sees.
        login.post("101", "宝马三系").categoryId = 6;
        login.post("102", "招聘销售").categoryId = 2;
        PostListFragment list = openAllPosts(new Intent());
        DingdongTestLogin.waitFor(() -> list.adapter != null);
        // With identity 2, only the categoryId 6 post is listed, giving one row out of two posts.
        assertEquals(1, list.adapter.getCount());
        assertEquals("宝马三系", ((UserPostItem) list.adapter.getItem(0)).title);
    }

    /** A recruiter's 全部职位 count on the workbench is the number of jobs his list shows, his car not counted. */
    @Test
    public void aRecruitersAllPostsCountIsHisJobs() throws Exception {
        login = new DingdongTestLogin(1);
        login.post("101", "招聘销售").categoryId = 2;
        login.post("102", "兼职促销").categoryId = 3;
        login.post("103", "宝马三系").categoryId = 6;
        PostListFragment list = openAllPosts(new Intent());
        DingdongTestLogin.waitFor(() -> list.adapter != null);
        // With identity 1, the categoryId 2 and 3 posts are listed and the categoryId 6 post is
        // not, giving 2 of 3.
        assertEquals(2, list.adapter.getCount());
        View all = WorkbenchHostFragment.instance.getContentFragment().managementLayout.getChildAt(0);
        // The workbench's first-row count must match the list, "2", not the 3 posts on the server.
        assertEquals("2", ((TextView) all.findViewById(R.id.tv_workbench_managment_counts)).getText().toString());
    }

    /** Smart promotion asks first, then opens the promotion page. */
    @Test
    public void smartPromotionOpensThePromotionPage() throws Exception {
        PostListFragment list = openPosts(0, new Intent());
        // action3 asks through a dialog before starting anything, so the started activity is read
        // only after right_btn has been clicked.
        row(list, 0).action3.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Intent page = shadowOf(list.activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("extra_url").endsWith("/h5/bangSpreadUrl"));
    }

    /** A car dealer's empty 帮帮推广 list says he has no package and offers one; the offer opens the promotion page. */
    @Test
    public void anEmptyBangListOffersThePackage() throws Exception {
        new DingdongTestLogin(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkbenchContentFragment panel = WorkbenchHostFragment.instance.getContentFragment();
        DingdongTestLogin.waitFor(() -> panel.data != null);
        Thread.sleep(800); // ClickThrottle (static) drops a click under 800 ms after the previous test's last one
        // Index 1 is the promotion row; its list fragment is found below under tag "1".
        panel.managementLayout.getChildAt(1).findViewById(R.id.container_managment).performClick();
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PostListFragment list = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
        DingdongTestLogin.waitFor(() -> list.postListView.getRefreshableView().getEmptyView() != null);

        View empty = list.postListView.getRefreshableView().getEmptyView();
        // isShown also requires every parent to be visible, so this checks that the empty view
        // really appears, not just its own flag.
        assertTrue(empty.isShown());
        assertEquals("您还没有购买帮帮套餐", ((TextView) empty.findViewById(R.id.post_no_data_text1)).getText().toString());
        Button buy = (Button) empty.findViewById(R.id.post_no_data_button);
        assertEquals("购买套餐提流量", buy.getText().toString());
        buy.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("优选推广", page.getStringExtra("extra_title"));
    }

    /** Opened from a chat room, a tap hands the post back as the card to send. */
    @Test
    public void fromChatRoomReturnsTheTappedPost() throws Exception {
        PostListFragment list = openPosts(0, new Intent().putExtra("from_chat_room", true));
        // Taps position 1 with id 1. The result checked below is puid 102, and with from_chat_room
        // set the activity finishes instead of opening the post.
        list.listView.performItemClick(null, 1, 1);
        assertTrue(list.activity.isFinishing());
        Intent card = shadowOf(list.activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list.activity).getResultCode());
        assertEquals("102", card.getStringExtra("puid"));
        assertEquals("转让电动车", card.getStringExtra("title"));
        assertTrue(card.getStringExtra("postUrl").endsWith("/h5/post/102"));
    }
}
