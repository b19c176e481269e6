package com.oblalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.postcache.PostCacheDatabase;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DataCoreTest {

    private static City beijing() {
        City city = new City();
        // cityKey names the city file, so "12-bj" gives "12-bj_cityInfor_data" below.
        city.cityKey = "12-bj";
        city.cityIdText = "12";
        city.cityName = "北京";
        city.cityIdNum = 12;
        city.scriptIndex = 0;
        return city;
    }

    @Test
    public void initAppDataSeedsTheRequestValuesAndDropsOldCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // An old categories file that initAppData must delete.
        File old = new File(activity.getDir("acategories", Context.MODE_PRIVATE), "acategories_data");
        new FileOutputStream(old).close();
        // A stale cache entry that initAppData must clear.
        DataCore.putToCache("stale", "x");

        DataCore.initAppData(activity);

        assertFalse(old.exists());
        // The default of -1 tells "never written" apart from the 0 that initAppData stores.
        assertEquals(0, activity.getSharedPreferences("categiesCacheVersion", 0).getInt("categiesCacheVersion", -1));
        assertNull(DataCore.getFromCache("stale", false));
        // clientAgent is model#short*long#density, for example "M#1080*1920#3.0".
        assertEquals(Build.MODEL + "#" + GJApplication.getShortSide() + "*" + GJApplication.getLongSide() + "#"
                + GJApplication.getDensity(), DataCore.getFromCache("clientAgent", false));
        assertEquals(GJApplication.getAgencyId(), DataCore.getFromCache("agency", false));
        assertEquals(activity.getString(R.string.customerId), DataCore.getFromCache("customerId", false));
        assertNotNull(DataCore.getFromCache("userId", false));
    }

    @Test
    public void theCurrentCityIsSavedAndItsAreasLoadFromTheCityFile() throws Exception {
        Context context = GJApplication.getInstance();
        DataCore.saveCityInfo(context, beijing());
        City loaded = DataCore.loadCityInfo(context);
        assertEquals("12-bj", loaded.cityKey);
        assertEquals("北京", loaded.cityName);

        // Returns false while the city file does not exist yet.
        assertFalse(DataCore.loadCityFromFile(context, loaded));
        FileOutputStream out = new FileOutputStream(new File(context.getDir("cityInfor", 0), "12-bj_cityInfor_data"));
        out.write(("{\"name\":\"v3\",\"latLng\":\"39.9,116.4\",\"subAreas\":[{\"id\":1,\"name\":\"朝阳\",\"pinyin\":\"chaoyang\","
                + "\"subAreas\":[{\"id\":101,\"name\":\"望京\",\"pinyin\":\"wangjing\",\"subAreas\":[]}]}]}").getBytes("UTF-8"));
        out.close();
        assertTrue(DataCore.loadCityFromFile(context, loaded));
        assertEquals("v3", loaded.version);
        assertEquals(1, loaded.districts.size());
        assertEquals("朝阳", loaded.districts.get(0).name);
        // A district key is cityKey-id, so "12-bj" and id 1 give "12-bj-1". A sub-district key is
        // its pinyin.
        assertEquals("12-bj-1", loaded.districts.get(0).key);
        assertEquals("wangjing", loaded.districts.get(0).subDistricts.get(0).key);
    }

    @Test
    public void requestedCategoriesAreCachedAndStoredForTheNextStart() throws Exception {
        ApiServer.start();
        Context context = GJApplication.getInstance();
        // Capacity 1 is enough for the single callback. The callback may come from another thread,
        // so the test polls with a timeout.
        final BlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(1);
        DataCore.sendCategoryRequest(context, new ResultListener() {
            public void postResult(boolean success, NetRequest response) {
                results.add(success);
            }
        }, beijing(), false);
        assertTrue(results.poll(10, TimeUnit.SECONDS));

        Vector<FilterCategory> categories = DataCore.loadCategories();
        assertTrue(categories.size() > 0);
        FilterCategory first = categories.get(0);
        assertSame(first, DataCore.findCategoryInList(categories, first.getId()));
        // Each category value starts with its id followed by "_".
        assertTrue(first.value.startsWith(first.getId() + "_"));

        // the next start reads them from the file
        DataCore.removeFromCache("last_category_versions");
        Vector<FilterCategory> stored = DataCore.loadCategories();
        assertEquals(categories.size(), stored.size());
        assertEquals(first.getName(), stored.get(0).getName());
    }

    @Test
    public void theDeviceGetsAUserIdFromTheServer() throws Exception {
        ApiServer.start();
        Context context = GJApplication.getInstance();
        DataCore.fetchUserId(context);
        // Waits up to 200 × 50 ms = 10 s, stopping early once DataCore.initialized is false.
        for (int i = 0; i < 200 && DataCore.initialized; i++) {
            Thread.sleep(50);
        }
        assertTrue(ApiServer.data.deviceIds.containsValue(DataCore.getUuid(context)));
    }

    @Test
    public void clearCacheEmptiesThePostCacheAndDropsTheTempKey() {
        Context context = GJApplication.getInstance();
        PostCacheDatabase.getInstance().clearPosts();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("PostCache.db").getPath(), null, 0);
        // Inserts a row directly into the table so that clearCache has something to remove. The
        // blob is one zero byte.
        db.execSQL("INSERT INTO posts (cache_key, all_values) VALUES ('k1', x'00')");
        // Sets a temp key so the test can see clearCache drop it.
        DataCore.tempPath = DataCore.putWithGeneratedKey("draft");

        DataCore.clearCache(context);

        Cursor rows = db.rawQuery("SELECT COUNT(*) FROM posts", null);
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        rows.close();
        db.close();
        assertNull(DataCore.tempPath);
    }

    @Test
    public void cachedObjectsAreFoundByTheirKeyAndTakenOnce() {
        City city = beijing();
        String key = DataCore.nextId();
        DataCore.putToCache(key, city);
        assertTrue(DataCore.containsCacheKey(key));
        assertSame(city, DataCore.getFromCache(key, false));
        // Passing true returns the object and also removes it from the cache.
        assertSame(city, DataCore.getFromCache(key, true));
        assertFalse(DataCore.containsCacheKey(key));
        // Two successive ids must differ.
        assertTrue(!DataCore.nextId().equals(DataCore.nextId()));
    }
}
