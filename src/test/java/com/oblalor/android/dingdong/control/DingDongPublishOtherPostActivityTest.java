/*
 * Checks the publish-category page that the workbench's 发帖 button opens. Each test logs in a test
 * user in Beijing, builds MainActivity, clicks the title bar's right button and builds the publish
 * page from the intent MainActivity started. Each row is found by the FilterCategory held in its
 * view tag and then clicked. The next started intent must target SubCategoryListActivity and carry
 * that category id. The first test also sends the workbench broadcast and waits until the page
 * finishes.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DingDongPublishOtherPostActivityTest {

    /** A generic poster's 发帖 opens the category page; a category opens its sub-categories; the workbench broadcast closes it. */
    @Test
    public void publishFromTheWorkbenchPicksACategory() throws Exception {
        new DingdongTestLogin(0).inBeijing();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView publish = (TextView) main.findViewById(R.id.right_text_btn);
        assertEquals("发帖", publish.getText().toString());
        publish.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is passed as-is, so the page receives exactly the extras MainActivity
        // set.
        DingDongPublishOtherPostActivity page = Robolectric.buildActivity(DingDongPublishOtherPostActivity.class, intent).setup().get();

        ListView list = (ListView) page.findViewById(R.id.pub_tab_listview);
        int houses = -1;
        // Every row is built fresh, with no convertView, so its tag is read from the adapter's own
        // binding. The category id, not the row position, selects the row, which keeps the test
        // independent of list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((FilterCategory) row.getTag()).getId() == 7) {
                houses = i;
                // The clicked row's position is passed both as the position and as the id.
                list.performItemClick(row, i, i);
            }
        }
        // houses stays -1 when no row has id 7. The test then fails here, rather than on a null
        // intent at the next step.
        assertTrue(houses >= 0);
        Intent sub = shadowOf(page).getNextStartedActivity();
        assertEquals(SubCategoryListActivity.class.getName(), sub.getComponent().getClassName());
        // The default of 0 makes a missing extra fail differently from a wrong id.
        assertEquals(7, sub.getIntExtra("EXTRA_CATEGORY_ID", 0));

        // The page finishes from a broadcast receiver, which may run after this call returns, so
        // the test waits before asserting.
        page.sendBroadcast(new Intent("com.oblalor.android.dingdong.workbench"));
        DingdongTestLogin.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    /** The life and business services share one entry, 生活/商务服务, which opens both on one page. */
    @Test
    public void theServicesEntryIsListed() throws Exception {
        new DingdongTestLogin(0).inBeijing();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.right_text_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DingDongPublishOtherPostActivity page = Robolectric.buildActivity(DingDongPublishOtherPostActivity.class, intent).setup().get();

        ListView list = (ListView) page.findViewById(R.id.pub_tab_listview);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Id -2 is the single combined entry. Its name is checked and it is clicked like a
            // normal category.
            if (((FilterCategory) row.getTag()).getId() == -2) {
                listed = true;
                assertEquals("生活/商务服务", ((FilterCategory) row.getTag()).getName());
                list.performItemClick(row, i, i);
            }
        }
        assertTrue(listed);
        Intent sub = shadowOf(page).getNextStartedActivity();
        assertEquals(SubCategoryListActivity.class.getName(), sub.getComponent().getClassName());
        // The negative id is passed through unchanged as EXTRA_CATEGORY_ID.
        assertEquals(-2, sub.getIntExtra("EXTRA_CATEGORY_ID", 0));
    }
}
