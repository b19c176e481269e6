package com.oblalor.android.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.post.PostInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class HistoryDatabaseTest {

    /**
     * HistoryDatabase is a shared instance. Closing it after each test makes the next getInstance
     * open a new one.
     */
    @After
    public void close() {
        HistoryDatabase.closeInstance();
    }

    private static BrowseRecord record(int categoryId, int subCategoryId, String name, String virtualId) {
        BrowseRecord r = new BrowseRecord();
        r.setCategoryId(categoryId);
        r.setSubCategoryId(subCategoryId);
        r.setName(name);
        r.setVirtualId(virtualId);
        return r;
    }

    /** A record opened again moves to the top instead of standing twice; a page shows at most ten. */
    @Test
    public void browseRecordsAreKeptOnceNewestFirstAndTenAtMost() throws Exception {
        HistoryDatabase db = HistoryDatabase.getInstance();
        // Twelve records with distinct subcategories 0..11, more than the ten a page shows.
        for (int i = 0; i < 12; i++) {
            db.addRecord(RuntimeEnvironment.getApplication(), record(14, i, "小类" + i, "home"));
            // Each add falls in a later millisecond than the one before; the newest-first order
            // asserted below depends on distinct times.
            Thread.sleep(2);
        }
        // Re-adding subcategory 0 moves it to the top instead of adding a row, so the list reads
        // 小类0, then 小类11.
        db.addRecord(RuntimeEnvironment.getApplication(), record(14, 0, "小类0", "home"));

        Vector<BrowseRecord> records = db.getRecords("home");
        assertEquals(HistoryDatabase.MAX_BROWSE_RECORDS, records.size());
        assertEquals("小类0", records.get(0).getName());
        assertEquals("小类11", records.get(1).getName());
        assertEquals(10, db.getRecords(14).size());
        // All records are in category 14, so clearing that category also empties the "home" view.
        assertTrue(db.clearRecords(14));
        assertEquals(0, db.getRecords("home").size());
    }

    /** The same keyword in a category is kept once, and only the newest HistoryItem.maxCount keywords stay. */
    @Test
    public void searchKeywordsAreKeptOnceAndCapped() throws Exception {
        HistoryDatabase db = HistoryDatabase.getInstance();
        for (int i = 0; i < HistoryItem.maxCount + 3; i++) {
            db.addSearchKeyword(-1, "词" + i);
            Thread.sleep(2);
        }
        // Re-adding an existing keyword puts it first rather than storing a second copy.
        db.addSearchKeyword(-1, "词5");

        Vector<HistoryItem> history = db.getSearchHistory();
        assertEquals(HistoryItem.maxCount, history.size());
        assertEquals("词5", history.get(0).keyword);
        // Keywords stored under category -1 read back with the category name 全部分类.
        assertEquals("全部分类", history.get(0).categoryName);
    }

    /** A filter combination used again in the same city and subcategory replaces its older record. */
    @Test
    public void aRepeatedFilterCombinationReplacesTheOldOne() throws Exception {
        HistoryDatabase db = HistoryDatabase.getInstance();
        // "0-500" is saved twice. The third save replaces the first, leaving two records with
        // 0-500 newest.
        for (String price : new String[] {"0-500", "500-1000", "0-500"}) {
            FilterRecord r = new FilterRecord();
            r.categoryId = 14;
            r.subCategoryId = "1";
            r.subCategoryName = "自行车";
            r.cityId = "12";
            r.cityName = "北京";
            r.filters = new HashMap<String, CategoryNode>();
            r.filters.put("price", new CategoryNode(price + "元", price, "price"));
            db.saveFilterRecord(r);
            Thread.sleep(2);
        }

        Vector<FilterRecord> records = db.getFilterHistory();
        assertEquals(2, records.size());
        assertEquals("0-500", records.get(0).filters.get("price").value);
        assertEquals("500-1000", records.get(1).filters.get("price").value);
        assertTrue(db.clearFilterHistory(RuntimeEnvironment.getApplication()));
        assertEquals(0, db.getFilterHistory().size());
    }

    /** A post called again keeps one record, and the records read back newest first. */
    @Test
    public void callHistoryKeepsOneRecordPerPostNewestFirst() throws Exception {
        // The two posts differ by "id", which keeps their call records apart.
        PostInfo bike = new PostInfo(new JSONObject().put("id", "1").put("title", "自行车"));
        PostInfo desk = new PostInfo(new JSONObject().put("id", "2").put("title", "书桌"));
        CallHistory.add(RuntimeEnvironment.getApplication(), bike);
        Thread.sleep(2);
        CallHistory.add(RuntimeEnvironment.getApplication(), desk);
        Thread.sleep(2);
        CallHistory.add(RuntimeEnvironment.getApplication(), bike);

        Vector<CallHistory> records = new Vector<CallHistory>();
        // Each call record is a file in the "call_history" directory, rebuilt from its file name.
        // The sort's natural order puts the newest first.
        for (String name : RuntimeEnvironment.getApplication().getDir("call_history", 0).list()) {
            records.add(CallHistory.fromFileName(name));
        }
        Collections.sort(records);
        // bike was called twice but has only one record.
        assertEquals(2, records.size());
        assertEquals("自行车", records.get(0).post.getValue("title"));
        assertEquals("书桌", records.get(1).post.getValue("title"));
    }
}
