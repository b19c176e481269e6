/*
 * Seeds three houses of one compound through HouseListActivityTest.house, each of 100 square
 * metres, over two months, then opens the compound's detail screen. It checks the name and average
 * price shown, then clicks the trend and map views and inspects the intents for LargeChartActivity
 * and WebMapActivity. A second test starts WebMapActivity directly with zero coordinates.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class XiaoquDetailActivityTest {

    /** A compound's details with its average price; its trend opens the price chart, its place the map. */
    @Test
    public void showsTheCompoundAndOpensItsPriceChartAndMap() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // 2015-01: 30000 a square metre
        HouseListActivityTest.house("x1", 3, "xiaoqu_pinyin", "wangjingxiyuan", "price", "3000000", "area", "100").postTime = 1421280000000L;
        // 2015-02: 33000
        HouseListActivityTest.house("x2", 3, "xiaoqu_pinyin", "wangjingxiyuan", "price", "3300000", "area", "100").postTime = 1423958400000L;
        // 2015-02: 35000, so 34000 that month
        HouseListActivityTest.house("x3", 3, "xiaoqu_pinyin", "wangjingxiyuan", "price", "3500000", "area", "100").postTime = 1423958400000L;

        Intent intent = new Intent(GJApplication.getInstance(), XiaoquDetailActivity.class)
                .putExtra("extra_xiaoqu_city", "bj").putExtra("extra_xiaoqu_pinyin", "wangjingxiyuan");
        XiaoquDetailActivity a = Robolectric.buildActivity(XiaoquDetailActivity.class, intent).setup().get();
        FilterTestSupport.await(() -> a.findViewById(R.id.detail_xiaoqu_scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("望京西园", ((TextView) a.findViewById(R.id.xiaoqu_name)).getText().toString());
        // The shown price averages all three houses per square metre: (30000 + 33000 + 35000) / 3
        // = 32666.67, shown as 32667, unlike the chart, which averages by month.
        assertEquals("32667元/平米", ((TextView) a.findViewById(R.id.xiaoqu_price)).getText().toString());

        a.findViewById(R.id.xiaoqu_trend).performClick();
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(LargeChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("2015-01,2015-02", chart.getStringExtra("time"));
        // Each chart point is one month's average: 30000 for the first month and (33000 + 35000) /
        // 2 = 34000 for the second; max is the largest point.
        assertEquals("30000,34000", chart.getStringExtra("data"));
        assertEquals(34000, chart.getIntExtra("max", 0));

        a.findViewById(R.id.xiaoqu_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(WebMapActivity.class.getName(), map.getComponent().getClassName());
        // The test sets no coordinates, so the latitude must come from the server's data for the
        // compound.
        assertEquals(39.996, map.getDoubleExtra("Latitude", 0), 1e-6);
    }

    /** A compound whose place is not known (no coordinates) still opens the map screen. */
    @Test
    public void theMapOpensForACompoundWithoutAPlace() {
        GJApplication.sharedObject = new Object();
        Intent intent = new Intent(GJApplication.getInstance(), WebMapActivity.class)
                .putExtra("Latitude", 0.0).putExtra("Longitude", 0.0).putExtra("content", "望京西园");
        WebMapActivity map = Robolectric.buildActivity(WebMapActivity.class, intent).setup().get();
        // Zero latitude and longitude must not make the map screen finish during setup.
        assertFalse(map.isFinishing());
    }
}
