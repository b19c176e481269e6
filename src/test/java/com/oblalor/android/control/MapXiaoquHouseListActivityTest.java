/*
 * Checks that MapXiaoquHouseListActivity applies three conditions together. A house must match the
 * compound id, lie inside the rectangle given by the northwest and southeast corners, and have a
 * price within the given range.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MapXiaoquHouseListActivityTest {

    /** The houses of one compound inside the part of the map shown, within the price asked. */
    @Test
    public void listsTheCompoundsHousesInsideTheMapArea() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // Only m1 meets every condition. m2 fails on its price of 5000, and m3 lies inside the box
        // but belongs to compound 2. m4 is in compound 1 but lies outside the box, whose latitudes
        // run 39.900 to 40.000 and longitudes 116.400 to 116.500.
        HouseListActivityTest.house("m1", 5, "xiaoqu_id", "1", "latlng", "39.996,116.470", "price", "2000");
        HouseListActivityTest.house("m2", 5, "xiaoqu_id", "1", "latlng", "39.996,116.470", "price", "5000");
        HouseListActivityTest.house("m3", 5, "xiaoqu_id", "2", "latlng", "39.990,116.460", "price", "2000");
        HouseListActivityTest.house("m4", 5, "xiaoqu_id", "1", "latlng", "31.238,121.502", "price", "2000");
        Intent intent = new Intent(GJApplication.getInstance(), MapXiaoquHouseListActivity.class)
                .putExtra("extra_latlng_northwest", "40.000,116.400").putExtra("extra_latlng_southeast", "39.900,116.500")
                .putExtra("extra_xiaoqu_id", 1).putExtra("extra_price", "1500-3000");
        MapXiaoquHouseListActivity a = Robolectric.buildActivity(MapXiaoquHouseListActivity.class, intent).setup().get();
        // Waiting for a count of exactly 1 also proves the other three houses were dropped.
        FilterTestSupport.await(() -> a.adapter != null && a.adapter.getCount() == 1);
        assertEquals("m1", ((PostInfo) a.adapter.getItem(0)).getPuid());
    }
}
