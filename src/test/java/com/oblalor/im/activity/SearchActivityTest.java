package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SearchActivityTest {

    @Test
    public void searchingFindsAGroupByName() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The friend creates the group whose name contains 跑步, the term typed below.
        login.friendPost("/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"introduction\":\"周末一起跑步\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("lat", 39.9).putExtra("lon", 116.4);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.center_edit)).setText("跑步");
        // The search term must already be in center_edit when doSearch runs.
        SearchActivity.doSearch(activity);

        ImTestLogin.waitFor(() -> activity.resultAdapter.getCount() > 0);
        assertEquals(1, activity.resultAdapter.getCount());
        assertEquals(View.VISIBLE, activity.resultList.getVisibility());
        // One child view shows that the matched group was laid out in the list, not just counted
        // by the adapter.
        assertEquals(1, activity.resultList.getChildCount());
    }
}
