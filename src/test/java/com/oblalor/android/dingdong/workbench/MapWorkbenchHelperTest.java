/*
 * Runs the map workbench end to end under Robolectric. A fixed latitude and longitude are given
 * through system properties, a Beijing login is set up, and the main screen is built. The test
 * waits for the loading bar to appear and then vanish, taps the into-list button, and checks that
 * the started list activity carries the same coordinates as its centre.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.ZhaoHuoListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapWorkbenchHelperTest {

    /**
     * System properties outlast a single test in the JVM, so clearing them keeps later tests from
     * reading this position.
     */
    @After
    public void leaveThePlace() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** The map workbench locates the user in Beijing, asks for the job seekers in view and opens their list around its centre. */
    @Test
    public void mapWorkbenchLoadsAroundTheUserAndOpensTheList() throws Exception {
        // Set before the login and the activity are created, so that anything reading them during
        // startup finds them.
        System.setProperty("baidu.location.latitude", "39.915");
        System.setProperty("baidu.location.longitude", "116.404");
        new DingdongTestLogin(4).inBeijing();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = main.findViewById(R.id.load_progress_bar);
        // The wait for VISIBLE comes first because the bar is also GONE before loading starts, so
        // waiting only for GONE could pass at once.
        DingdongTestLogin.waitFor(() -> loading.getVisibility() == View.VISIBLE);
        DingdongTestLogin.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());

        main.findViewById(R.id.map_into_list).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhaoHuoListActivity.class.getName(), list.getComponent().getClassName());
        // The extra keeps the order of the properties: latitude 39.915, then longitude 116.404,
        // joined by a comma.
        assertEquals("39.915,116.404", list.getStringExtra("center_latlng"));
    }
}
