package com.oblalor.android.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PositionManagerTest {
    /**
     * Each callback appends its name and ";", so one string compare checks which callbacks came,
     * in what order and how often.
     */
    private final StringBuilder events = new StringBuilder();
    private LocationInfo located;

    private final PositionManager.PositionListener listener = new PositionManager.PositionListener() {
        public void onLocationDisabled() {
            events.append("disabled;");
        }

        public void onLocated(LocationInfo location) {
            located = location;
            events.append("located;");
        }

        // The test records a network-status report as a failure.
        public void onNetworkStatus(boolean network) {
            events.append("failed;");
        }

        public void onTimeout() {
            events.append("timeout;");
        }
    };

    @Before
    public void enableProviders() throws Exception {
        // usage statistics off: this job is the location, not the umeng events
        GJApplication.statisticsEnabled = false;
        ApiServer.start();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled provider, locate reports the location as disabled before trying.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Restores statistics and drops the fake position, so the next test starts with neither.
     */
    @After
    public void clearPosition() {
        GJApplication.statisticsEnabled = true;
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    private void awaitEvent() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, until any callback has fired. It returns without
        // failing, and the asserts report a missing event.
        for (int i = 0; i < 100 && events.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void locateHandsTheListenerTheCityOfThePosition() throws Exception {
        // The fake position is read from these system properties. 31.23, 121.47 must resolve to
        // 上海.
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");

        PositionManager.getInstance().locate(listener);
        awaitEvent();

        assertEquals("located;", events.toString());
        assertNotNull(located);
        assertEquals("上海", located.getCityName());
        assertEquals(31.23, located.getLatitude(), 0.001);
        assertEquals(121.47, located.getLongitude(), 0.001);
        // The same object, not a copy, is kept as the last location.
        assertTrue(PositionManager.getInstance().getLastLocation() == located);
    }

    @Test
    public void withoutAPositionOrWithoutProvidersTheListenerHearsTheFailure() throws Exception {
        // No position properties are set, so locating fails and the listener is told through
        // onNetworkStatus.
        PositionManager.getInstance().locate(listener);
        awaitEvent();
        assertEquals("failed;", events.toString());

        // Clears the first attempt's event so the next assert sees only the second.
        events.setLength(0);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        PositionManager.getInstance().locate(listener);
        // There is no wait before this assert: with every provider off, the disabled report comes
        // synchronously from locate.
        assertEquals("disabled;", events.toString());
    }
}
