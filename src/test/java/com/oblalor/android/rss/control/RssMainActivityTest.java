/*
 * Checks the subscription screens under Robolectric. It covers the list of saved subscriptions
 * with each one's news text, deletion by long press after confirming, and the add flow from
 * category to subcategory to the filter page. It also covers opening a subscription's stored
 * posts. Subscriptions are written through RssManager into a database that outlives one test, so
 * each test starts by deleting them all. Each test also assigns GJApplication.sharedObject before
 * building any activity.
 */
package com.oblalor.android.rss.control;

import static com.oblalor.android.control.FilterTestSupport.liveInBeijing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.MoreFilterActivity;
import com.oblalor.android.control.RssPostListActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.control.JobsPostDetailActivity;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;
import com.oblalor.android.rss.data.SubscriptionText;
import com.oblalor.server.ApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class RssMainActivityTest {

    /** The subscription database outlives one test's application. */
    @Before
    public void forgetSubscriptions() {
        // Every stored subscription is removed one at a time. Without this, subscriptions left by
        // another test would change the row counts asserted below.
        for (Subscription sub : SubscriptionRepository.loadAll(RuntimeEnvironment.getApplication())) {
            RssManager.delete(RuntimeEnvironment.getApplication(), sub);
        }
    }

    /**
     * Builds a category 2 subscription for one keyword. RssManager.insert returns null when it
     * refuses a subscription, so the assertion stops the test if nothing was stored.
     */
    private static Subscription subscribe(Application app) {
        Subscription sub = new Subscription();
        sub.categoryId = 2;
        sub.categoryName = "全职招聘";
        sub.keyword = "司机";
        assertNotNull(RssManager.insert(app, sub));
        return sub;
    }

    /** The subscription list shows each subscription's news; a long press deletes one after confirming. */
    @Test
    public void listsAndDeletesSubscriptions() {
        GJApplication.sharedObject = new Object();
        subscribe(RuntimeEnvironment.getApplication());
        RssMainActivity activity = Robolectric.buildActivity(RssMainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.rss_list_view);
        // The list has one row, for the one subscription inserted above.
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built directly from the adapter so its text can be read. A subscription
        // with no saved results shows the no-news text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("暂无新信息", ((TextView) row.findViewById(R.id.rss_item_update)).getText().toString());

        // The long-click listener is invoked directly for position 0. It raises a confirm dialog,
        // and only the positive button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion and the list refresh finish. Only then are the database and the
        // empty view checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SubscriptionRepository.loadAll(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_rss_data).getVisibility());
    }

    /** Adding one goes category → subcategory → the filter page in subscription mode. */
    @Test
    public void addingGoesThroughCategoryAndSubcategory() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        liveInBeijing(RuntimeEnvironment.getApplication(), true);
        RssMainActivity main = Robolectric.buildActivity(RssMainActivity.class).setup().get();
        // The add button starts the category screen. From here on, each started intent is fed into
        // the next screen by hand.
        main.findViewById(R.id.right_image_btn).performClick();
        Intent categories = shadowOf(main).getNextStartedActivity();
        RssCategoryActivity first = Robolectric.buildActivity(RssCategoryActivity.class, categories).setup().get();
        // Item 0 picks the first category here and, below, the first subcategory.
        shadowOf((ListView) first.findViewById(R.id.list_view)).performItemClick(0);
        Intent next = shadowOf(first).getNextStartedActivity();
        RssSubCategroyActivity second = Robolectric.buildActivity(RssSubCategroyActivity.class, next).setup().get();
        shadowOf((ListView) second.findViewById(R.id.list_view)).performItemClick(0);
        Intent filter = shadowOf(second).getNextStartedActivity();
        assertEquals(MoreFilterActivity.class.getName(), filter.getComponent().getClassName());
        // FROM_RSS puts the filter page in subscription mode. The category id it carries is the
        // one held by the subcategory screen.
        assertEquals(true, filter.getBooleanExtra(MoreFilterActivity.FROM_RSS, false));
        assertEquals(second.category.getId(), filter.getIntExtra("extra_category_id", -1));
    }

    /** A subscription's row opens the posts stored for it under its name and clears its news count. */
    @Test
    public void aSubscriptionOpensItsStoredPosts() throws Exception {
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        Subscription sub = subscribe(app);
        // saveResult stores one post for the subscription. That raises the news text kept under
        // sub.key to one new item.
        RssManager.saveResult(app, sub, new JSONArray("[{\"puid\":\"9001\",\"title\":\"招聘司机\",\"category_id\":\"2\"}]"));
        assertEquals("有1条新信息", SubscriptionText.getDisplayText(sub.key));
        RssMainActivity main = Robolectric.buildActivity(RssMainActivity.class).setup().get();
        // Clicking the row opens RssPostListActivity, titled with the subscription's category
        // name.
        shadowOf((ListView) main.findViewById(R.id.rss_list_view)).performItemClick(0);
        RssPostListActivity posts = Robolectric.buildActivity(RssPostListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("全职招聘", ((TextView) posts.findViewById(R.id.center_text)).getText().toString());
        ListView list = (ListView) ((PullToRefreshListView) posts.findViewById(R.id.pull_list)).getRefreshableView();
        // The pull-to-refresh list puts header rows ahead of the posts, so the first post's
        // position is the header count. Position 0 would read a header.
        int first = list.getHeaderViewsCount();
        assertEquals("9001", ((PostInfo) list.getAdapter().getItem(first)).getPuid());
        // Opening the stored posts resets the news text.
        assertEquals("暂无新信息", SubscriptionText.getDisplayText(sub.key));

        // The stored post's category 2 routes its click to the jobs detail screen.
        shadowOf(list).performItemClick(first);
        assertEquals(JobsPostDetailActivity.class.getName(),
                shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    }
}
