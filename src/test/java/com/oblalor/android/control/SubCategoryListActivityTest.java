package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.constants.DebugFlags;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.publish.control.PubTemplateActivity;
import com.oblalor.server.ApiServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SubCategoryListActivityTest {

    /** J66: the workbench's publish entry lists the subcategories; a tap opens that subcategory's form. */
    @Test
    public void aSubcategoryTappedOpensItsPublishForm() throws Exception {
        GJApplication.sharedObject = new Object();
        DebugFlags.testEnabled = false; // as in a fresh process: no publish page open yet
        ApiServer.start();
        City city = new City();
        city.cityKey = "12-bj";
        city.cityIdText = "12";
        city.cityName = "北京";
        city.cityIdNum = 12;
        DataCore.saveCityInfo(RuntimeEnvironment.getApplication(), city);
        BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<Boolean>(1);
        DataCore.sendCategoryRequest(RuntimeEnvironment.getApplication(), (ok, r) -> loaded.add(ok), city, false);
        assertTrue(loaded.poll(20, TimeUnit.SECONDS));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryListActivity.class)
                .putExtra("EXTRA_CATEGORY_ID", 6).putExtra("extra_from_publish", true);
        SubCategoryListActivity activity = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        assertEquals("二手车", ((TextView) activity.findViewById(R.id.center_text)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.subcategory_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("货车", ((FilterCategory) list.getAdapter().getItem(1)).getName());

        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(PubTemplateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(6, form.getIntExtra("categoryid", -1));
        assertEquals(602, form.getIntExtra("subcategoryid", -1));
        assertEquals("货车", form.getStringExtra("subcategoryname"));
    }
}
