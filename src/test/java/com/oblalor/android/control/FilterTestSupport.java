package com.oblalor.android.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.district.City;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The current city and waiting on the server for the filter, subscription and information tests. */
public final class FilterTestSupport {

    private FilterTestSupport() {
    }

    /** Beijing (packed index 1200) becomes the current city; its categories come from the server when asked. */
    public static void liveInBeijing(Context app, boolean loadCategories) throws InterruptedException {
        City beijing = new City();
        beijing.cityName = "北京";
        beijing.cityIdNum = 12;
        beijing.cityIdText = "12";
        beijing.cityKey = "12-bj";
        DataCore.saveCityInfo(app, beijing);
        // With no load asked for, the latch starts at 0 and the await below returns at once, so
        // one assertion serves both cases.
        CountDownLatch loaded = new CountDownLatch(loadCategories ? 1 : 0);
        if (loadCategories) {
            // The callback counts down on any answer, so a failed category load is not caught
            // here.
            DataCore.sendCategoryRequest(app, (ok, response) -> loaded.countDown(), beijing, false);
        }
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
    }

    /** Runs the main looper until done holds, 20 s at most (real time: answers come from the server's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline of 20 s. Looping only while done is false means a condition that
        // already holds costs no sleep.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
