package com.oblalor.android.jobs.control;

import static com.oblalor.android.jobs.control.JobsMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.server.ApiServer;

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
        // extra_from 3 opens the kinds page the way PublishNavigator does.
        FulltimeActivity kinds = Robolectric.buildActivity(FulltimeActivity.class,
                new Intent().putExtra("extra_from", 3)).setup().get();
        // Clicking before the kinds have loaded would test an empty page.
        waitUntil(() -> kinds.customGridViews != null);
        kinds.findViewById(R.id.mKeyWords).performClick();
        // The search is started for a result, and Robolectric only records it. The test builds the
        // search from that same intent.
        ShadowActivity.IntentForResult open = shadowOf(kinds).getNextStartedActivityForResult();
        assertEquals(LocalSearchActivity.class.getName(), open.intent.getComponent().getClassName());

        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, open.intent).setup().get();
        ((EditText) search.findViewById(R.id.center_edit)).setText("销售");
        ListView results = (ListView) search.findViewById(R.id.mLocalSearchResult);
        assertEquals(View.VISIBLE, results.getVisibility());
        // "销售" matches exactly one kind.
        assertEquals(1, results.getAdapter().getCount());
        // The row is built straight from the adapter, and its layout view takes the click that
        // chooses the kind.
        results.getAdapter().getView(0, null, results).findViewById(R.id.activity_jobs_filter_item_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen kind comes back under "fulltime_three_category".
        JobCategoryItem chosen = (JobCategoryItem) shadowOf(search).getResultIntent().getSerializableExtra("fulltime_three_category");
        assertEquals("销售", chosen.name);
    }
}
