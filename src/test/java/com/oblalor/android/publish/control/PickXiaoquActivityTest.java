package com.oblalor.android.publish.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PickXiaoquActivityTest {

    @Test
    public void theCompoundsOfTheDistrictArePickedFrom() throws Exception {
        // This test sets up the application object and server itself and does not use startApp.
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // These script indexes select the district whose compounds the test server holds; three
        // are expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickXiaoquActivity.class)
                .putExtra("extra_city_script_index", 1200).putExtra("extra_district_script_index", 1);
        PickXiaoquActivity activity = Robolectric.buildActivity(PickXiaoquActivity.class, intent).setup().get();
        // pinnedHeaderListView stays null until the compound list has loaded. The test polls up to
        // 600 × 50 ms.
        for (int i = 0; i < 600 && activity.pinnedHeaderListView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no compounds shown", activity.pinnedHeaderListView != null);
        assertEquals(3, activity.xiaoquAdapter.getCount());
        assertEquals(View.GONE, activity.loadFailView.getVisibility());

        // The compound is found by name because the adapter's order is not asserted.
        int anzhen = 0;
        while (!"安贞里".equals(((com.oblalor.android.data.catalog.CityIndex.CityItem) activity.xiaoquAdapter.getItem(anzhen)).cityName)) {
            anzhen++;
        }
        activity.pinnedHeaderListView.performItemClick(null, anzhen, anzhen);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("安贞里", shadow.getResultIntent().getStringExtra("extra_picked_xiaoqu"));
        // The id comes back as a string extra, not an int.
        assertEquals("5002", shadow.getResultIntent().getStringExtra("extra_picked_xiaoqu_id"));
    }
}
