/*
 * Tests LocalSearchActivity as FulltimeActivity opens it, along with FulltimeActivity's cached job
 * kinds. It uses waitUntil from JobsMainActivityTest to wait for background loads. The search is
 * built by hand from the intent FulltimeActivity recorded, so its result is read off its shadow.
 * The cache test ties two activity instances together through the time stamp of one cache file.
 */
package com.oblalor.android.jobs.control;

import static com.oblalor.android.jobs.control.JobsMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.server.ApiServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class LocalSearchActivityTest {

    /** The recruiter's job-kind page (as PublishNavigator opens it) searches its kinds by name; a found kind is handed back. */
    @Test
    public void aKindFoundByNameIsHandedBack() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        FulltimeActivity kinds = Robolectric.buildActivity(FulltimeActivity.class,
                new Intent().putExtra("extra_from", 3)).setup().get();
        // customGridViews stays null until the kinds are drawn, so it marks that loading is done.
        waitUntil(() -> kinds.customGridViews != null);
        kinds.findViewById(R.id.mKeyWords).performClick();
        ShadowActivity.IntentForResult open = shadowOf(kinds).getNextStartedActivityForResult();
        assertEquals(LocalSearchActivity.class.getName(), open.intent.getComponent().getClassName());

        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, open.intent).setup().get();
        ((EditText) search.findViewById(R.id.center_edit)).setText("销售");
        ListView results = (ListView) search.findViewById(R.id.mLocalSearchResult);
        // Exactly one kind must match 销售, and the result list must be shown.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).findViewById(R.id.activity_jobs_filter_item_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen kind goes back as a Serializable JobCategoryItem under
        // "fulltime_three_category" with RESULT_OK.
        JobCategoryItem chosen = (JobCategoryItem) shadowOf(search).getResultIntent().getSerializableExtra("fulltime_three_category");
        assertEquals("销售", chosen.name);
    }

    /** Opened again, the page shows its cached kinds and then the refreshed ones in their place, each group once. */
    @Test
    public void theRefreshReplacesTheCachedKinds() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        FulltimeActivity first = Robolectric.buildActivity(FulltimeActivity.class).setup().get();
        waitUntil(() -> first.customGridViews != null);
        LinearLayout firstAll = (LinearLayout) first.findViewById(R.id.fulltime_all_layout);
        // Row count after the first fetch, used to check that the refresh does not add a second
        // copy of each group.
        int shown = firstAll.getChildCount();

        // The refresh rewrites the cache file; its time tells when the refresh is drawn.
        File cache = new File(first.getDir("jobs_category", Context.MODE_PRIVATE), "jobs_full_time_category");
        // Sets the time to 0, so any later nonzero time shows that the second instance's refresh
        // rewrote the cache file.
        cache.setLastModified(0);
        FulltimeActivity again = Robolectric.buildActivity(FulltimeActivity.class).setup().get();
        waitUntil(() -> cache.lastModified() != 0);
        // The same count as the first page means the refreshed groups replaced the cached ones
        // instead of being appended.
        assertEquals(shown, ((LinearLayout) again.findViewById(R.id.fulltime_all_layout)).getChildCount());
    }

    /** A kind typed before the job kinds were ever fetched finds nothing; the search stays open. */
    @Test
    public void aSearchBeforeTheKindsArriveFindsNothing() {
        // No ApiServer is started in this test, and the search is built straight from an intent.
        // The typed text must still show mLocalSearchNoData.
        GJApplication.sharedObject = new Object();
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        ((EditText) search.findViewById(R.id.center_edit)).setText("销售");
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLocalSearchNoData).getVisibility());
    }
}
