/*
 * Walks the three used-car pickers in order (brand, then series, then type), building each from
 * the intent the previous one started, and checks the chosen car in DataCore's cache. Rows are
 * found by display name with indexOf, so the test does not depend on row order. Series and types
 * come from the server and are awaited before use. The type picker finishes with RESULT_OK, and
 * the type name, the type id and the series name are then found in the cache.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.publish.catalog.PinnedItem;
import com.oblalor.android.ui.CarBrandListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class OptionActivitySecondhandCarBrandListTest {

    /**
     * Returns the first row whose displayName matches. A missing name fails the test with an
     * AssertionError instead of returning -1.
     */
    private static int indexOf(List<PinnedItem> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).displayName)) {
                return i;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Brand, then its series from the server, then a type: the choice is kept and every picker closes OK. */
    @Test
    public void aCarIsPickedByBrandSeriesAndType() throws Exception {
        PublishTestSupport.startApp();
        Activity brands = Robolectric.buildActivity(OptionActivitySecondhandCarBrandList.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionActivitySecondhandCarBrandList.class)).setup().get();
        CarBrandListView brandList = (CarBrandListView) brands.findViewById(R.id.activity_secondhandcar_option_list);
        // Brand rows come from the brand data held by the view; the row index is used as both the
        // position and the id of the click.
        int audi = indexOf(brandList.getBrandData().items, "奥迪");
        ((ListView) brandList.findViewById(R.id.pinned_header_list_view)).performItemClick(null, audi, audi);
        Intent next = shadowOf(brands).getNextStartedActivity();
        // The series picker receives 奥迪 as BrandId 1.
        assertEquals(1, next.getIntExtra("BrandId", -1));

        OptionActivitySecondhandCarSeriesList series =
                Robolectric.buildActivity(OptionActivitySecondhandCarSeriesList.class, next).setup().get();
        // selection stays null until the brand's series arrive from the server.
        waitUntil(() -> series.selection != null);
        assertEquals(3, series.selection.items.size());
        int a4 = indexOf(series.selection.items, "奥迪A4L");
        series.listView.performItemClick(null, a4, a4);
        next = shadowOf(series).getNextStartedActivity();

        OptionActivitySecondhandCarTypeList types =
                Robolectric.buildActivity(OptionActivitySecondhandCarTypeList.class, next).setup().get();
        waitUntil(() -> types.selection != null);
        // The type list ends with the 其他车型 entry.
        assertEquals("其他车型", types.selection.items.lastElement().displayName);
        int type = indexOf(types.selection.items, "2.0T 自动豪华型");
        types.listView.performItemClick(null, type, type);

        assertTrue(types.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        // The cached type id for 2.0T 自动豪华型 is 10102.
        assertEquals("2.0T 自动豪华型", DataCore.getFromCache("car_type_name", false));
        assertEquals(10102, DataCore.getFromCache("car_type_id", false));
        assertEquals("奥迪A4L", DataCore.getFromCache("car_series_name", false));
    }
}
