package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.dingdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {

    @Test
    public void typingPinyinOrChineseFiltersTheCities() throws Exception {
        // the app starts at LaunchActivity; a screen opened without it relaunches the app
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // the search opens from the city screen's search box, which hands it the city screen's list
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        city.findViewById(R.id.center_edit).performClick();
        // The search is built from the captured intent. A bare intent would bring no list to
        // filter.
        Intent intent = shadowOf(city).getNextStartedActivity();
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.center_edit)).setText("tianj");
        // Pinyin prefixes match: "tianj" leaves a single row.
        assertEquals(1, search.cityAdapter.getCount());
        // The city name is held in the item's code field.
        assertEquals("天津", ((ListItem) search.cityAdapter.getItem(0)).code);
        ((EditText) search.findViewById(R.id.center_edit)).setText("shang");
        // the hot-city row and the "S" row
        assertEquals(2, search.cityAdapter.getCount());
        assertEquals("上海", ((ListItem) search.cityAdapter.getItem(0)).code);
        ((EditText) search.findViewById(R.id.center_edit)).setText("北");
        // Characters match as well. Only the first row is checked here, so more rows may follow.
        assertEquals("北京", ((ListItem) search.cityAdapter.getItem(0)).code);
    }
}
