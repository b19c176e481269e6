/*
 * Drives the compound picker screen under Robolectric against the in-process ApiServer, with
 * Beijing saved as the current city before each test and forgotten after it. Tests click rows by
 * position, and when a level loads asynchronously they spin the main looper until the activity's
 * listType and adapter match. They then check the title text, the row counts, and what the screen
 * saves or returns. The server and city must be ready before the activity is built, because the
 * first test reads a two-row list straight after setup.
 */
package com.oblalor.android.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.xiaoqu.XiaoQuDetail;
import com.oblalor.server.ApiServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class XiaoQuListActivityTest {

    private XiaoQuListActivity activity;
    private ListView list;

    @Before
    public void openPicker() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        LifeTestCity.saveBeijing();
        // setup() runs the create, start and resume steps, so the first level is already shown
        // when the list view is looked up.
        activity = Robolectric.buildActivity(XiaoQuListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.customListView);
    }

    @After
    public void forgetCity() throws Exception {
        LifeTestCity.forget();
    }

    /**
     * The row view is null and the position doubles as the row id.
     */
    private void click(int position) {
        list.performItemClick(null, position, position);
    }

    /**
     * Polls at most 600 rounds of 50 ms, about 30 seconds in all, idling the main looper each
     * round so posted server results are delivered. The final assert names the list type that
     * never appeared.
     */
    private void waitForList(int listType) throws InterruptedException {
        for (int i = 0; i < 600 && (activity.listType != listType || list.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("list " + listType + " not shown", activity.listType == listType && list.getAdapter() != null);
    }

    /** District → street → compound; the picked compound becomes "my compound". */
    @Test
    public void pickingACompoundOfAStreetSavesIt() throws Exception {
        assertEquals(2, list.getAdapter().getCount());
        click(0);
        assertEquals("朝阳", activity.centerText.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Picking a street fetches its compounds asynchronously, so this level is awaited with
        // waitForList(2), unlike the district click above.
        click(0);
        waitForList(2);
        assertEquals("望京", activity.centerText.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // The second compound, 望京新城, ends the picker with RESULT_OK and becomes the saved
        // compound.
        click(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("望京新城", XiaoQuDetail.getMyXiaoQu(activity).name);
    }

    /** A search lists the city's matching compounds; back leaves the search, then steps up a level. */
    @Test
    public void searchThenBackReturnsToTheLevelShownBefore() throws Exception {
        click(0);
        activity.findViewById(R.id.xiaoquSearchInput).performClick();
        activity.centerEdit.setText("SOHO");
        activity.findViewById(R.id.right_text_btn).performClick();
        // Search results replace the list, so only a non-null adapter is awaited here.
        for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no compounds shown", list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("建外SOHO", ((XiaoQuDetail.XiaoQu) list.getAdapter().getItem(0)).name);
        // The first back press leaves the search and restores the district level titled 朝阳; the
        // second goes up to the city level.
        activity.leftImageBtn.performClick();
        assertEquals("朝阳", activity.centerText.getText().toString());
        activity.leftImageBtn.performClick();
        assertEquals("北京", activity.centerText.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }
}
