/*
 * Tests the full-time and part-time job homes against the local ApiServer. Each test starts the
 * server, resets GJApplication.sharedObject, builds the activity with extra_from 1 and waits with
 * waitUntil until background loads fill the adapters. Only then does it click and read the next
 * started intent, or the result of a hand-built LocalSearchActivity. Expected counts, ids and
 * names are those of the data ApiServer serves. waitUntil is package-visible and static, so
 * LocalSearchActivityTest imports it.
 */
package com.oblalor.android.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.CategoryPostListActivity;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.server.ApiServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class JobsMainActivityTest {

    /**
     * Polls done about every 50 ms and idles the main looper before each sleep, so callbacks
     * posted by background loads get to run. It uses wall-clock time because the loads run on real
     * threads. After 60 s it stops and asserts, so a load that never finishes fails the test
     * instead of hanging it.
     */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more here, so a condition that turned true during the last
        // sleep still passes.
        assertTrue(done.getAsBoolean());
    }

    /** The jobs home lists the hot job kinds and tags; a tag opens the list with its filter preset. */
    @Test
    public void hotTagOpensFilteredJobList() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        JobsMainActivity activity = Robolectric.buildActivity(JobsMainActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.jobs_content_hot_gridView);
        ListView all = (ListView) activity.findViewById(R.id.all_category_list);
        // Waits for both lists because the tag tap below relies on the loaded home data.
        waitUntil(() -> grid.getAdapter().getCount() > 0 && all.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // The second hot-tag image must have been made visible from the loaded data before it is
        // tapped.
        View tag = activity.findViewById(R.id.top_hot_img2);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, list.getIntExtra("extra_category_id", -1));
        assertEquals("五险一金", list.getStringExtra("extra_subcategory_name"));
        // The preset filters do not travel in the intent. The extra holds only a DataCore cache
        // key, and the map is fetched with it, so a missing cache entry would fail here.
        @SuppressWarnings("unchecked")
        HashMap<String, FilterValue> filters = (HashMap<String, FilterValue>) DataCore.getFromCache(
                list.getStringExtra("extra_preset_applied_filters"), true);
        assertEquals("1", filters.get("tag").value);
    }

    /** The jobs home's search box finds a job kind; the kind picked opens its job list. */
    @Test
    public void searchedKindOpensItsJobList() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        JobsMainActivity activity = Robolectric.buildActivity(JobsMainActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        ListView all = (ListView) activity.findViewById(R.id.all_category_list);
        waitUntil(() -> all.getAdapter() != null);
        // The search box opens LocalSearchActivity for a result. Robolectric does not start it, so
        // it is built from the recorded intent.
        activity.findViewById(R.id.center_edit).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, open.intent).setup().get();
        ((EditText) search.findViewById(R.id.center_edit)).setText("销售");
        ListView results = (ListView) search.findViewById(R.id.mLocalSearchResult);
        // Builds row 0 and clicks its inner item layout rather than using the ListView's item
        // click.
        results.getAdapter().getView(0, null, results).findViewById(R.id.activity_jobs_filter_item_layout).performClick();
        // Robolectric does not deliver results by itself, so the search's result code and intent
        // are fed back to the home. The home must then start the job list.
        shadowOf(activity).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryPostListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("extra_category_id", -1));
        assertEquals(201, list.getIntExtra("extra_subcategory_id", -1));
        assertEquals("销售", list.getStringExtra("extra_subcategory_name"));
    }

    /** The part-time home lists its job kinds; one opens the part-time list of that kind. */
    @Test
    public void partTimeKindOpensItsList() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        JobsPartTimeActivity activity = Robolectric.buildActivity(JobsPartTimeActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.jobs_content_hot_gridView);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("家教", ((com.oblalor.android.jobs.data.SubCategoryData) grid.getAdapter().getItem(1)).getName());
        // Item 1 is 家教, checked above, so the started list must be for category 3, subcategory
        // 302.
        shadowOf(grid).performItemClick(1);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, list.getIntExtra("extra_category_id", -1));
        assertEquals(302, list.getIntExtra("extra_subcategory_id", -1));
        assertTrue(activity.findViewById(R.id.top_hot_img1).getVisibility() == View.VISIBLE);
    }

    /** Tapping 全部类别 shows the all-kinds page; tapping 热门类别 brings the hot kinds back. */
    @Test
    public void tabTapShowsItsPage() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        JobsMainActivity activity = Robolectric.buildActivity(JobsMainActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        // The second tab must move the pager to page 1 and mark the tab selected. The idle lets
        // the page change run.
        activity.findViewById(R.id.jobsTabLinearLayout02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.categoryPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.jobsTabLinearLayout02).isSelected());
        activity.findViewById(R.id.jobsTabLinearLayout01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.categoryPager.getCurrentItem());
    }

    /** After a rotation the restored hot-kinds page still shows the hot kinds. */
    @Test
    public void hotKindsShowAfterRotation() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        ActivityController<JobsMainActivity> controller = Robolectric.buildActivity(JobsMainActivity.class,
                new Intent().putExtra("extra_from", 1)).setup();
        GridView shown = (GridView) controller.get().findViewById(R.id.jobs_content_hot_gridView);
        waitUntil(() -> shown.getAdapter().getCount() > 0);
        // recreate destroys and rebuilds the activity. The grid is looked up again on the new
        // instance, because the old view belongs to the destroyed one, and the test waits for it
        // to refill.
        controller.recreate();
        GridView grid = (GridView) controller.get().findViewById(R.id.jobs_content_hot_gridView);
        assertNotNull(grid);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
