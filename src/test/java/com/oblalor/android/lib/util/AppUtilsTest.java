package com.oblalor.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.server.ApiServer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class, shadows = AppUtilsTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class AppUtilsTest {

    /** Records what reaches the umeng SDK (its own sending is not run here). */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * This list is static and never cleared, so it holds every event sent in this JVM since
         * the class was loaded.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }

        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> values) {
            // The map's toString is appended to the id, which gives the "Successful
            // positioning{经纬度=31.23,121.47}" entry that the test expects.
            events.add(eventId + values);
        }
    }

    /** Usage events: a located position is counted through AppUtils.onEvent and umeng, with its coordinates. */
    @Test
    public void aLocatedPositionIsCountedAsAUsageEvent() throws Exception {
        ApiServer.start();
        // These properties carry the coordinates that the expected event holds at the end. They
        // are cleared before the asserts, so a failing assert does not leave them set for later
        // tests.
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<LocationInfo> located = new ArrayList<LocationInfo>();
        PositionManager.getInstance().locate(new PositionManager.PositionListener() {
            public void onLocationDisabled() {
            }

            public void onLocated(LocationInfo location) {
                located.add(location);
            }

            public void onNetworkStatus(boolean network) {
            }

            public void onTimeout() {
            }
        });
        // Polls up to 200 rounds of 50 ms (about 10 s), running queued main-looper tasks each
        // round. It stops once a location has arrived and both events are recorded.
        for (int i = 0; i < 200 && (located.isEmpty() || ShadowMobclickAgent.events.size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        assertEquals(1, located.size());
        assertEquals("[success_position, Successful positioning{经纬度=31.23,121.47}]", ShadowMobclickAgent.events.toString());
    }
}
