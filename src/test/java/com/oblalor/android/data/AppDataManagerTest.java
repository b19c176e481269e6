package com.oblalor.android.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.server.ApiServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class AppDataManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test waits on its own latch for exactly
     * one callback.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private boolean success;
    /**
     * The result is recorded before the countdown, so once await returns the assert reads the
     * value this callback set.
     */
    private final ResultListener result = (ok, request) -> {
        success = ok;
        done.countDown();
    };

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    private static City city(String key, int idNum) {
        City city = new City();
        city.cityKey = key;
        city.cityIdNum = idNum;
        city.scriptIndex = 0;
        city.cityName = "北京";
        city.version = "0";
        return city;
    }

    @Test
    public void cityGeographyIsDownloadedAndStored() throws Exception {
        // The city key names the stored file: key "12-0" is written to "12-0_cityInfor_data" in
        // the app's cityInfor directory.
        AppDataManager.requestLastGeography(app, city("12-0", 12), false, result);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success);
        assertTrue(new File(app.getDir("cityInfor", 0), "12-0_cityInfor_data").length() > 0);
    }

    @Test
    public void anUnknownCityStoresNothing() throws Exception {
        // A city the server does not know must report failure and leave no file at all, not even
        // an empty one.
        AppDataManager.requestLastGeography(app, city("99-0", 99), false, result);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertFalse(success);
        assertFalse(new File(app.getDir("cityInfor", 0), "99-0_cityInfor_data").exists());
    }
}
