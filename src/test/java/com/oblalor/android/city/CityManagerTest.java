package com.oblalor.android.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblalor.android.data.district.City;
import com.oblalor.android.pinned.PinnedSectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

/** The city list data the city screen is built from (assets/city.properties). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityManagerTest {

    @Test
    public void parseOrdersLocationHotThenLettersAndEndsEachSection() throws Exception {
        Properties props = new Properties();
        // Properties keeps no key order. "S" is set first so that parse has to order the sections
        // itself: location, then hot, then letters.
        props.setProperty("S", "上海-shanghai-13,深圳-shenzhen-17");
        props.setProperty("Hot", "北京-beijing-12,上海-shanghai-13,广州-guangzhou-16");
        props.setProperty("B", "北京-beijing-12");
        CityManager manager = new CityManager();
        manager.parse(props);

        assertEquals("定位", manager.pinnedItems.get(0).key);
        assertEquals("热门", manager.pinnedItems.get(1).key);
        assertEquals("B", manager.pinnedItems.get(2).key);
        assertEquals("S", manager.pinnedItems.get(3).key);
        // 3 hot cities + 1 under B + 2 under S make 6. The location row is pinned but not a city.
        assertEquals(6, manager.cities.size());
        assertEquals(3, manager.namedCities.size());
        assertEquals("热门城市", manager.cities.get(0).description);
        // Index 2 is the last of the three hot cities.
        assertFalse(manager.cities.get(2).enabled);   // last hot city
        assertTrue(manager.cities.get(4).enabled);
        // the letter index maps "S" past the location row, 3 hot cities and "B"
        assertEquals(5, new PinnedSectionIndexer(manager.pinnedItems).getPositionForSection(3));
    }

    @Test
    public void resolveCityTakesTheIdFromTheAsset() {
        City city = new City();
        city.cityName = "天津";
        CityManager.resolveCity(RuntimeEnvironment.getApplication(), city);
        // 天津 is not in the parsed list, so its id comes from the bundled asset.
        assertEquals("14", city.cityIdText);
    }
}
