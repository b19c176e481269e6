/*
 * Checks the two address pages the store form uses. Both answer with a PoiInfo that is cached in
 * DataCore and returned under "zhaohuo_map_key" in the result Intent. The nearby page needs the
 * phone's position, which the test puts into TimedCache under "KEY_POST_LIST_LOCATION". It lists
 * places from the test server and also offers the current position as an entry. The keyword page
 * searches by text.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.zhaohuo.model.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ZhaoHuoSearchAddressByPOIActivityTest {

    /**
     * Follows the returned key into the DataCore cache. It must be called after the activity has
     * set its result, or getResultIntent has nothing to give.
     */
    private static PoiInfo picked(android.app.Activity activity) {
        return (PoiInfo) DataCore.getFromCache(Shadows.shadowOf(activity).getResultIntent().getStringExtra("zhaohuo_map_key"), false);
    }

    /** The address page as the store form opens it lists the places near the phone; the keyword page finds one by name. */
    @Test
    public void nearbyPlacesAndAKeywordSearchGiveTheStoreAddress() throws Exception {
        new ZhaohuoTestStore();
        LocationInfo here = new LocationInfo(0, "北京", "北京市朝阳区阜通东大街");
        here.setLatitude(39.9965);
        here.setLongitude(116.4806);
        // The entry lives for 60000 ms, well beyond the test, so the page always finds a position
        // when it is created right after.
        TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", here, 60000);
        ZhaoHuoSearchAddressByPOIActivity nearby = Robolectric.buildActivity(ZhaoHuoSearchAddressByPOIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoSearchAddressByPOIActivity.class)).setup().visible().get();
        // The nearby list fills after an asynchronous request, and the test server returns two
        // places for this position.
        ZhaohuoTestStore.waitFor(() -> nearby.adapter.getCount() > 0);
        assertEquals(2, nearby.adapter.getCount());
        ListView list = (ListView) nearby.findViewById(R.id.zhaohuo_poi_lv);
        // Tapping row 0 sets the result at once: title and latitude come back as strings.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("望京SOHO", picked(nearby).title);
        assertEquals("39.9965", picked(nearby).latitude);

        ZhaoHuoSearchAddressSearchFixActivity search = Robolectric.buildActivity(ZhaoHuoSearchAddressSearchFixActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoSearchAddressSearchFixActivity.class)).setup().visible().get();
        ((EditText) search.findViewById(R.id.center_edit)).setText("国贸");
        // The adapter stays null until the first search answers, so the condition checks for null
        // before counting.
        ZhaohuoTestStore.waitFor(() -> search.adapter != null && search.adapter.getCount() > 0);
        assertEquals(1, search.adapter.getCount());
        search.selectItem(0);
        assertEquals("国贸商城", picked(search).title);
    }

    /** The current-location entry hands back the phone's position, latitude and longitude each in its place. */
    @Test
    public void theCurrentLocationEntryGivesThePhonesPosition() throws Exception {
        new ZhaohuoTestStore();
        LocationInfo here = new LocationInfo(0, "北京", "北京市朝阳区阜通东大街");
        here.setLatitude(39.9965);
        here.setLongitude(116.4806);
        TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", here, 60000);
        ZhaoHuoSearchAddressByPOIActivity page = Robolectric.buildActivity(ZhaoHuoSearchAddressByPOIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoSearchAddressByPOIActivity.class)).setup().visible().get();
        // The current-location entry turns the LocationInfo itself into the answer. The address
        // string becomes the title, and the doubles 39.9965 and 116.4806 come back as "39.9965"
        // and "116.4806" in their own fields.
        page.findViewById(R.id.zhaohuo_current_location_layout).performClick();
        assertEquals("北京市朝阳区阜通东大街", picked(page).title);
        assertEquals("39.9965", picked(page).latitude);
        assertEquals("116.4806", picked(page).longitude);
    }
}
