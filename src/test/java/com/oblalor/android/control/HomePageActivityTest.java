/*
 * Robolectric tests of the category home, opened for 生活服务 (5) in Beijing with its history cleared.
 * Setup waits until the sections from ApiServer are shown. The tests tap kinds, operation tiles,
 * hot words and the search box, and check the Intents each one starts: lists for subcategories 501
 * and 502, the operation page, the search screen. One test checks that the browsed kind shows up
 * in the history row after a pause and resume. Other homes, 商务服务 (4) and 房产 (7), are built inside
 * their own tests.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.model.SectionItem;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class HomePageActivityTest {

    /**
     * Kept so a test can pause and resume the activity and make the history row refresh.
     */
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity activity;

    @Before
    public void openServiceHome() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        City city = new City();
        city.cityKey = "bj";
        city.cityName = "北京";
        // the city the user chose from the list (not located)
        DataCore.saveCityInfo(RuntimeEnvironment.getApplication(), city);
        HistoryDatabase.getInstance().clearRecords(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("extra_from", 1).putExtra("extra_category_id", 5)
                .putExtra("extra_category_name", "生活服务").putExtra("extra_virture_id", "5");
        controller = Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        activity = controller.get();
        // Polls up to 600 rounds of 50 ms, about 30 seconds, until the server's sections are
        // added. It fails with a message if none appear.
        for (int i = 0; i < 600 && activity.sectionContainer.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no sections shown", activity.sectionContainer.getChildCount() > 0);
    }

    /** The sections come from the server; a kind opens its post list (with the filter bar) and goes into the history. */
    @Test
    public void kindOpensItsListAndIsRemembered() throws Exception {
        assertEquals(3, activity.sectionContainer.getChildCount());
        // The first record slot is found by its tag 0.
        TextView firstRecord = (TextView) activity.findViewById(R.id.history_record_container).findViewWithTag(0);
        assertEquals("您浏览过的类别将显示在这里喔~", firstRecord.getText().toString());

        GridView kinds = (GridView) activity.findViewById(R.id.three_part_item_section_gridview);
        assertEquals(2, kinds.getAdapter().getCount());
        View cell = kinds.getAdapter().getView(0, null, kinds);
        // The listener is called directly with a cell from the adapter. The first kind is 家政,
        // subcategory 501, and its list opens with filter support.
        kinds.getOnItemClickListener().onItemClick(kinds, cell, 0, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryPostListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("extra_category_id", -1));
        assertEquals(501, list.getIntExtra("extra_subcategory_id", -1));
        assertEquals("家政", list.getStringExtra("extra_subcategory_name"));
        assertTrue(list.getBooleanExtra("extra_support_filter", false));

        // After pause and resume the same record slot reads 家政, and clicking it reopens
        // subcategory 501.
        controller.pause().resume();
        assertEquals("家政", firstRecord.getText().toString());
        firstRecord.performClick();
        assertEquals(501, shadowOf(activity).getNextStartedActivity().getIntExtra("extra_subcategory_id", -1));
    }

    /** The operation entry opens the operation page with its kinds; a kind there opens its list. */
    @Test
    public void operationEntryOpensTheOperationPage() throws Exception {
        GridView operations = (GridView) activity.findViewById(R.id.one_part_item_section_gridview);
        View cell = operations.getAdapter().getView(0, null, operations);
        // The first operation tile starts GjOperateActivity. The started Intent is then used to
        // build that page.
        operations.getOnItemClickListener().onItemClick(operations, cell, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GjOperateActivity.class.getName(), open.getComponent().getClassName());

        GjOperateActivity page = Robolectric.buildActivity(GjOperateActivity.class, open).setup().get();
        assertEquals("生活服务精选", ((TextView) page.findViewById(R.id.center_text)).getText().toString());
        assertEquals("搬家", ((TextView) page.findViewById(R.id.text02)).getText().toString());
        // The second item on the operation page is 搬家 and opens subcategory 502.
        page.findViewById(R.id.layout_item_02).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(502, list.getIntExtra("extra_subcategory_id", -1));
    }

    /** A tile that has no kind behind it does nothing when tapped. */
    @Test
    public void anEmptyOperationTileDoesNothing() throws Exception {
        GridView operations = (GridView) activity.findViewById(R.id.one_part_item_section_gridview);
        View cell = operations.getAdapter().getView(0, null, operations);
        operations.getOnItemClickListener().onItemClick(operations, cell, 0, 0);
        GjOperateActivity page = Robolectric.buildActivity(GjOperateActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The third item has no kind behind it, so no activity is started.
        page.findViewById(R.id.layout_item_03).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A category with a single kind shows one hot word and leaves the row's other slot hidden. */
    @Test
    public void aSingleHotWordLeavesTheOtherSlotHidden() throws Exception {
        // The child at index 1 is removed from category 4 on the server before its home is built.
        ApiServer.data.category(4).children.remove(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("extra_from", 1).putExtra("extra_category_id", 4)
                .putExtra("extra_category_name", "商务服务").putExtra("extra_virture_id", "4");
        HomePageActivity business = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // Waits up to about 30 seconds for three sections.
        for (int i = 0; i < 600 && business.sectionContainer.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        LinearLayout hot = (LinearLayout) business.findViewById(R.id.hot_lv);
        // Slot 1 of the hot row holds 装修, and slot 2 is GONE.
        assertEquals("装修", ((TextView) ((LinearLayout) hot.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, hot.getChildAt(2).getVisibility());
    }

    /** A hot word is a kind too; the hot row shows the section title and then the words. */
    @Test
    public void hotWordOpensItsList() throws Exception {
        LinearLayout hot = (LinearLayout) activity.findViewById(R.id.hot_lv);
        // Child 0 of the hot row is the 热门: title, and child 1 holds the first word.
        assertEquals("热门:", ((TextView) ((LinearLayout) hot.getChildAt(0)).getChildAt(0)).getText().toString());
        TextView word = (TextView) ((LinearLayout) hot.getChildAt(1)).getChildAt(0);
        // The word's tag is the SectionItem whose name becomes the list's subcategory name.
        assertNotNull(word.getTag());
        word.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(((SectionItem) word.getTag()).getName(), list.getStringExtra("extra_subcategory_name"));
    }

    /** The housing home (category 7) opened from the home grid puts its search box beside the publish button; the box opens the search. */
    @Test
    public void housingHomeSearchesFromItsTitleBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("extra_from", 1).putExtra("extra_category_id", 7)
                .putExtra("extra_category_name", "房产").putExtra("extra_virture_id", "7");
        HomePageActivity housing = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // With category 7 from extra_from 1, the right title button reads 发布, and the search box
        // hint names the category.
        assertEquals("发布", ((TextView) housing.findViewById(R.id.right_text_btn)).getText().toString());
        EditText search = (EditText) housing.findViewById(R.id.center_edit);
        assertEquals("搜索房产", search.getHint().toString());

        search.performClick();
        // Clicking the box opens SearchActivity, still scoped to category 7.
        Intent open = shadowOf(housing).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("extra_category_id", -1));
    }
}
