package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.city.CityHeaderItem;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.server.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @After
    public void clearLocation() {
        // System properties outlive a test, so the location is cleared after each one.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    @Test
    public void theLocatedCityIsOfferedFirstAndPickingItSavesItAndOpensTheMainScreen() throws Exception {
        ApiServer.start();
        // the device stands in Shanghai
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        // the app starts at LaunchActivity: its own next screen (the login) is awaited, so it is not taken for the city's
        StartScreenshotTest.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)
                .putExtra("extra_from_type_exit", true);
        CityActivity city = Robolectric.buildActivity(CityActivity.class, intent).setup().get();

        // Item 0 is the located-city header. Its type becomes 0 once the lookup is done, which the
        // loop waits up to 100 × 50 ms for.
        CityHeaderItem located = (CityHeaderItem) city.cityAdapter.getItem(0);
        for (int i = 0; i < 100 && located.type != 0; i++) {
            StartScreenshotTest.idle();
            Thread.sleep(50);
        }
        // code holds the located city's name.
        assertEquals("上海", located.code);

        // Position 0 picks the located city.
        shadowOf((ListView) city.findViewById(R.id.pinned_header_list_view)).performItemClick(0);
        Intent next = StartScreenshotTest.nextStarted(city);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The picked city must already be saved when the main screen opens.
        assertEquals("上海", AppDataManager.loadCityInfo(city).cityName);
    }
}
