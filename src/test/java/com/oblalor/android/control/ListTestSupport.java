package com.oblalor.android.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.function.BooleanSupplier;

/** Waits for the post lists' server replies, which arrive on other threads. */
final class ListTestSupport {

    private ListTestSupport() {
    }

    /** A live post on the stand-in server, in the city packed as cityKey ("1200" is Beijing as publish sends it). */
    static ServerData.Post post(String puid, int categoryId, int subCategoryId, String title, String cityKey) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = categoryId;
        p.subCategoryId = subCategoryId;
        p.cityKey = cityKey;
        // puid must be numeric, or Long.parseLong throws. It doubles as the refresh time, so a
        // larger puid counts as newer.
        p.refreshTime = Long.parseLong(puid);
        p.fields.put("title", title);
        ApiServer.data.posts.put(puid, p);
        return p;
    }

    /** Runs the main looper until the condition holds, for at most 90 s (a loaded machine is slow). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 90 000 ms of wall-clock time.
        long deadline = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more check after the loop, so a condition that turns true at the very end still
        // passes.
        assertTrue(condition.getAsBoolean());
    }
}
