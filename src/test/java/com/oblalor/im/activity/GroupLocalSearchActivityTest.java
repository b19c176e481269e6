package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.im.request.WantedTagRequest;
import com.oblalor.model.SubCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GroupLocalSearchActivityTest {

    /** The job search of the profile's 职业: a typed word lists the matching jobs; the tapped one goes back as the choice. */
    @Test
    public void aJobFoundByAWordIsChosen() throws Exception {
        // The category fetch below runs after this login, in the order the app runs them.
        new ImTestLogin();
        // The search reads its categories from the file this writes, so the file must exist before
        // the activity is built.
        jobCategoriesCached();
        // as the job category screen's search field opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupLocalSearchActivity.class).putExtra("extra_from", 1);
        GroupLocalSearchActivity search = Robolectric.buildActivity(GroupLocalSearchActivity.class, intent).setup().get();

        ((TextView) search.findViewById(R.id.center_edit)).setText("普工");
        ListView results = (ListView) search.findViewById(R.id.mLocalSearchResult);
        // Two rows match 普工; the one named exactly 普工 is at position 1, which is the row read and
        // tapped below.
        assertEquals(2, results.getAdapter().getCount());
        View row = results.getAdapter().getView(1, null, results);
        assertEquals("普工", ((TextView) row.findViewById(R.id.mJobName)).getText().toString());
        // The click goes to the row's inner layout, which carries the handler that returns the
        // choice and finishes the screen.
        row.findViewById(R.id.activity_jobs_filter_item_layout).performClick();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("普工", ((SubCategory) shadowOf(search).getResultIntent().getSerializableExtra("fulltime_three_category")).name);
    }

    /** The job categories, fetched and cached as the job category screen leaves them before its search opens. */
    private static void jobCategoriesCached() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        // The reply comes on another thread. The latch holds the test until the file is written.
        // The finally counts down even if the write fails, so the await never waits the full 10 s
        // for a dead callback.
        WantedTagRequest.getWantedTagList(app, request -> {
            try {
                // Mode 0 is Context.MODE_PRIVATE. The path is the jobs_category directory plus the
                // file name the search reads.
                StreamUtils.writeToFile((InputStream) request.body, app.getDir("jobs_category", 0) + "/jobs_full_time_category");
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                done.countDown();
            }
        }, new HashMap<String, String>());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
