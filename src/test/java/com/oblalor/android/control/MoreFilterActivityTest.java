/*
 * Exercises MoreFilterActivity in two modes. Opened from a post list, it receives a PostLoader
 * stored in DataCore under a generated key. On OK it writes the chosen filters into that loader's
 * PostListRequestParams and reloads the posts. Opened with FROM_RSS, it saves the chosen
 * conditions as a subscription and starts RssMainActivity. The helpers click options by their
 * button text, and open waits for the filter panel to build its views before any clicks.
 */
package com.oblalor.android.control;

import static com.oblalor.android.control.FilterTestSupport.liveInBeijing;
import static com.oblalor.android.control.FilterTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostLoader;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.request.PostListRequestParams;
import com.oblalor.android.rss.control.RssMainActivity;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.HashMap;
import java.util.Vector;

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
public class MoreFilterActivityTest {

    /** The subscription database outlives one test's application. */
    @Before
    public void forgetSubscriptions() {
        // Every stored subscription is deleted first, so the subscription counts asserted in each
        // test start from zero.
        for (Subscription sub : SubscriptionRepository.loadAll(RuntimeEnvironment.getApplication())) {
            RssManager.delete(RuntimeEnvironment.getApplication(), sub);
        }
    }

    /**
     * Seeds a rent of category 7, subcategory 1 in bj, with its price stored both as a field and
     * inside the title.
     */
    private static void rent(String puid, String price) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = 7;
        p.subCategoryId = 1;
        p.cityKey = "bj";
        p.postTime = p.refreshTime = System.currentTimeMillis();
        p.fields.put("title", "租房 " + price + "元");
        p.fields.put("price", price);
        ApiServer.data.posts.put(puid, p);
    }

    /** Clicks the option button with this text in the filter panel. */
    private static void choose(View view, String text) {
        // Walks the whole view tree and clicks every button whose text matches, not just the
        // first. A label shared by two buttons would therefore click both.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                choose(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static MoreFilterActivity open(Intent intent) throws Exception {
        MoreFilterActivity activity = Robolectric.buildActivity(MoreFilterActivity.class, intent).setup().get();
        // The panel builds filterViews only after setup, so without this wait choose would find no
        // buttons to click.
        await(() -> !activity.filterPanel.filterViews.isEmpty());
        return activity;
    }

    /** The rent list's filter page (category 7/1, 北京) over two rents of 1000 and 2500. */
    private static Intent rentListFilter(PostListRequestParams params) throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        liveInBeijing(app, false);
        rent("8001", "1000");
        rent("8002", "2500");
        // The caller keeps this same params object and reads back from it the filters the page
        // wrote on OK.
        params.categoryId = 7;
        params.subcategoryId = 1;
        // The loader reaches the activity only through the key returned by
        // DataCore.putWithGeneratedKey.
        return new Intent(app, MoreFilterActivity.class).putExtra("extra_from", 1)
                .putExtra("extra_category_id", 7).putExtra("extra_subcategory_id", 1)
                .putExtra("extra_category_name", "租房")
                .putExtra("extra_post_loader", DataCore.putWithGeneratedKey(new PostLoader(params)));
    }

    /** The list's filter page loads its filters from the server; a price choice reloads the posts and returns OK. */
    @Test
    public void aChosenFilterReloadsThePostList() throws Exception {
        PostListRequestParams params = new PostListRequestParams();
        MoreFilterActivity activity = open(rentListFilter(params));
        // Of the seeded rents of 1000 and 2500, only 1000 is under 1500, so one post, 8001, should
        // load.
        choose(activity.filterPanel, "1500以下");
        activity.findViewById(R.id.ok_btn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The option labelled 1500以下 is stored under the price key as the value 0-1500.
        assertEquals("0-1500", params.filters.get("price").value);
        assertEquals(1, activity.postLoader.getData().size());
        assertEquals("8001", activity.postLoader.getData().get(0).getPuid());
    }

    /** A typed price range (the price group's customRange) outweighs the chosen range and filters the posts. */
    @Test
    public void aTypedPriceRangeFiltersThePostList() throws Exception {
        PostListRequestParams params = new PostListRequestParams();
        MoreFilterActivity activity = open(rentListFilter(params));
        choose(activity.filterPanel, "1500以下");
        ((EditText) activity.findViewById(R.id.price_min_input)).setText("2000");
        // With 2000 typed as the minimum and no maximum, the price becomes 2000-0 and replaces the
        // chosen 0-1500. Only the 2500 rent passes, so 8002 loads.
        activity.findViewById(R.id.ok_btn).performClick();
        await(activity::isFinishing);
        assertEquals("2000-0", params.filters.get("price").value);
        assertEquals(1, activity.postLoader.getData().size());
        assertEquals("8002", activity.postLoader.getData().get(0).getPuid());
    }

    /** The rent filter page opened to add a subscription (category 7/1, 北京). */
    private static Intent rssFilter(Application app) throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        liveInBeijing(app, true);
        // No post loader is passed in this mode. FROM_RSS turns the page into an add-subscription
        // form, which shows add_2_rss_container.
        return new Intent(app, MoreFilterActivity.class).putExtra(MoreFilterActivity.FROM_RSS, true)
                .putExtra("extra_category_id", 7).putExtra("extra_subcategory_id", 1)
                .putExtra("extra_category_name", "租房");
    }

    /** From the subscriptions, two conditions are stored as a subscription and reported; one alone is too few (the dialog offers 补充条件 and 完成). */
    @Test
    public void subscribingNeedsTwoConditions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MoreFilterActivity activity = open(rssFilter(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_2_rss_container).getVisibility());
        choose(activity.filterPanel, "1500以下");
        activity.findViewById(R.id.add_2_rss_btn).performClick();
        // With one condition nothing is stored, and a dialog is shown instead.
        assertEquals(0, SubscriptionRepository.loadAll(app).size());
        AlertDialog tooFew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("补充条件", tooFew.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("完成", tooFew.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The option labelled 2 adds a second condition. The same button now stores one
        // subscription, finishes the page and starts RssMainActivity.
        choose(activity.filterPanel, "2");
        activity.findViewById(R.id.add_2_rss_btn).performClick();
        Vector<Subscription> all = SubscriptionRepository.loadAll(app);
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).subCategoryId);
        assertTrue(activity.isFinishing());
        assertEquals(RssMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An edited subscription is known by its new conditions, so adding them again is refused. */
    @Test
    public void anEditedSubscriptionIsNotAddedTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent add = rssFilter(app);
        // The same add Intent is reused below to open a fresh page after the edit.
        MoreFilterActivity first = open(add);
        choose(first.filterPanel, "1500以下");
        choose(first.filterPanel, "2");
        first.findViewById(R.id.add_2_rss_btn).performClick();

        RssMainActivity main = Robolectric.buildActivity(RssMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.rss_list_view);
        // The test builds row 0's view straight from the adapter and clicks its edit control. That
        // starts MoreFilterActivity for the stored subscription.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rss_item_edit).performClick();
        MoreFilterActivity edit = open(shadowOf(main).getNextStartedActivity());
        // The price changes from 1500以下 to 1500-3000; the final assertion reads that new price
        // back from the stored subscription.
        choose(edit.filterPanel, "1500-3000");
        edit.findViewById(R.id.add_2_rss_btn).performClick();

        MoreFilterActivity again = open(add);
        choose(again.filterPanel, "1500-3000");
        choose(again.filterPanel, "2");
        // These conditions match the edited subscription, so the count stays at 1 instead of
        // growing to 2.
        again.findViewById(R.id.add_2_rss_btn).performClick();
        Vector<Subscription> all = SubscriptionRepository.loadAll(app);
        assertEquals(1, all.size());
        // appliedFilters holds a serialized HashMap keyed by filter name, and the string form of
        // its price entry is the range.
        assertEquals("1500-3000", ((HashMap<?, ?>) AppUtils.deserialize(all.get(0).appliedFilters)).get("price").toString());
    }
}
