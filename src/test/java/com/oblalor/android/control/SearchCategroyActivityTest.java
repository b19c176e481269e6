/*
 * Checks the screen that lists a search's matched categories. The test caches a Vector of
 * MatchedCategory under a DataCore key, passes the key as extra_result with the selected id, and
 * lays out the ListView by hand so its rows exist. It then checks row text and the activated row,
 * clicks a row and reads the result through the ShadowActivity. The pick comes back as an int
 * extra and as a new DataCore key, which must resolve to the very object that was cached.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.MatchedCategory;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SearchCategroyActivityTest {

    /**
     * Each subcategory name becomes a Subcategory carrying the parent's id, added in argument
     * order, the order the row's description joins them in.
     */
    private static MatchedCategory category(int id, String name, int posts, String... subcategories) {
        MatchedCategory c = new MatchedCategory();
        c.categoryId = id;
        c.name = name;
        c.postCount = posts;
        for (String sub : subcategories) {
            MatchedCategory.Subcategory s = new MatchedCategory.Subcategory();
            s.categoryId = id;
            s.name = sub;
            c.subcategories.add(s);
        }
        return c;
    }

    /** The search's matching categories are listed and the picked one goes back to the search. */
    @Test
    public void theMatchingCategoriesAreListedAndThePickedOneIsReturned() {
        GJApplication.sharedObject = new Object();
        Vector<MatchedCategory> categories = new Vector<MatchedCategory>();
        categories.add(category(14, "二手物品", 12, "自行车", "家具"));
        categories.add(category(6, "二手车", 3));
        String key = DataCore.nextId();
        DataCore.putToCache(key, categories);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCategroyActivity.class)
                .putExtra("extra_result", key).putExtra("extra_selected_category_id", 6);
        SearchCategroyActivity activity = Robolectric.buildActivity(SearchCategroyActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // getChildAt only returns rows that have been laid out, so the list is measured and given
        // a 480x800 frame that creates both row views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getCount());
        // The title is the name followed by the post count in full-width brackets; the description
        // joins subcategory names with 、.
        assertEquals("二手物品（12）", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("自行车、家具", ((TextView) list.getChildAt(0).findViewById(R.id.item_desc)).getText().toString());
        // Row 1 holds id 6, the value of extra_selected_category_id, so it is the one marked
        // activated.
        assertTrue(list.getChildAt(1).isActivated());

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(14, shadow.getResultIntent().getIntExtra("extra_category_id", -1));
        // assertSame proves the summary goes back by reference through the cache rather than being
        // rebuilt.
        assertSame(categories.get(0), DataCore.getFromCache(shadow.getResultIntent().getStringExtra("extra_picked_summary"), true));
    }
}
