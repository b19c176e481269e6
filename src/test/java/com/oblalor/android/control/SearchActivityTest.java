/*
 * Exercises SearchActivity on two entry paths: opened directly with the extras the home page's
 * search box uses, and opened from a HomePageActivity by replaying the intent that screen started.
 * Posts are seeded with ListTestSupport.post after PublishTestSupport has started the app and
 * chosen Beijing. Each test then types a keyword into searchEdit, clicks the right image button
 * and polls the activity's fields and adapter through ListTestSupport.waitFor, because the results
 * arrive later.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.publish.control.PublishTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SearchActivityTest {

    /** A keyword search from the home page finds the category that matches it and lists its posts there. */
    @Test
    public void keywordSearchPicksTheMatchingCategory() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        // Three titles contain 搬家: two in category 5/502 and one in category 6; 2003 is in 5/501
        // without the keyword, so category 5 must win with exactly its two matching posts.
        ListTestSupport.post("2001", 5, 502, "专业搬家", "1200");
        ListTestSupport.post("2002", 5, 502, "搬家拉货", "1200");
        ListTestSupport.post("2003", 5, 501, "家政保洁", "1200");
        ListTestSupport.post("2004", 6, 2, "搬家用的货车", "1200");

        // as the home page's search box opens it (SearchClickListener)
        Intent intent = new Intent(GJApplication.getInstance(), SearchActivity.class);
        intent.putExtra("extra_from", 2);
        // The search starts with category id -1; the wait below needs it to end at 5, so the
        // category comes from the keyword.
        intent.putExtra("extra_category_id", -1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        activity.searchEdit.setText("搬家");
        activity.findViewById(R.id.right_image_btn).performClick();
        // Both conditions are polled together so the count is read only after the category has
        // switched.
        ListTestSupport.waitFor(() -> activity.categoryId == 5 && activity.adapter.getCount() == 2);
        assertEquals(502, activity.subcategoryId);
        // 2002 was seeded after 2001 yet must be first, so list order is not seeding order.
        assertEquals("2002", ((PostInfo) activity.adapter.getItem(0)).getPuid());
        // the matched categories can be browsed from the "类别" button
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_text_btn).getVisibility());
    }

    /** A category home's search box opens the search over every category, and a keyword finds its posts. */
    @Test
    public void homeSearchFindsTheKeywordsPosts() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        ListTestSupport.post("2101", 7, 1, "望京两居室整租", "1200");
        ListTestSupport.post("2102", 7, 3, "国贸一居室合租", "1200");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("extra_from", 1).putExtra("extra_category_id", 7)
                .putExtra("extra_category_name", "房产").putExtra("extra_virture_id", "7");
        HomePageActivity housing = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        // Clicking the centre edit box starts the search; getNextStartedActivity hands over that
        // intent so the search gets the extras the housing home set.
        housing.findViewById(R.id.center_edit).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(housing).getNextStartedActivity()).setup().get();
        search.searchEdit.setText("整租");
        search.findViewById(R.id.right_image_btn).performClick();
        // Only 2101's title contains 整租, so exactly one post is expected.
        ListTestSupport.waitFor(() -> search.adapter.getCount() == 1);
        assertEquals("望京两居室整租", ((PostInfo) search.adapter.getItem(0)).getValue("title"));
    }
}
