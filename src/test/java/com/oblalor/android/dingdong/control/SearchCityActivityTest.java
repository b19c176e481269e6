package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.oblalor.android.DataCore;
import com.oblalor.android.city.CityManager;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.dingdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {

    @Test
    public void typingPinyinOrChineseFiltersTheCities() throws Exception {
        CityManager cities = new CityManager();
        Properties properties = new Properties();
        properties.load(RuntimeEnvironment.getApplication().getAssets().open("city.properties"));
        cities.parse(properties);
        // the app starts at LaunchActivity; a screen opened without it relaunches the app
        Robolectric.buildActivity(LaunchActivity.class).setup();
        String key = DataCore.nextId();
        DataCore.putToCache(key, cities);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCityActivity.class)
                .putExtra("city_response", key);
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.center_edit)).setText("shang");
        // the hot-city row and the "S" row
        assertEquals(2, search.cityAdapter.getCount());
        assertEquals("上海", ((ListItem) search.cityAdapter.getItem(0)).code);
        ((EditText) search.findViewById(R.id.center_edit)).setText("北");
        assertEquals("北京", ((ListItem) search.cityAdapter.getItem(0)).code);
    }
}
