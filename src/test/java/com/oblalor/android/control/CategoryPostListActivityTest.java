/*
 * Robolectric tests of the category post list, each started in Beijing from an Intent built by
 * PostListIntentFactory or by the part-time home's search box. Each test seeds posts through
 * ListTestSupport, builds the activity and polls until the adapter holds the expected rows. It
 * then drives the screen by clicking its views: the in-category search, the phone button with its
 * confirm dialog, a quick-filter popup, or nearby mode. Checks read the adapter, the next started
 * Intent, a button's label and the selected filters. A test can only assert after its wait has
 * seen the async load finish.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.control.JobsPartTimeActivity;
import com.oblalor.android.publish.control.PublishTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CategoryPostListActivityTest {

    /**
     * Returns the ListView wrapped by the pull-to-refresh view, so the test can use it as the
     * parent when building rows and can check that it holds an adapter.
     */
    private static ListView list(CategoryPostListActivity activity) {
        return (ListView) activity.listPull.getRefreshableView();
    }

    /** A category's list, opened by the Intent the home screens build, shows the city's posts and searches in them. */
    @Test
    public void listsTheCategoryPostsAndSearchesInThem() throws Exception {
        // The app is started and the city is set before any post is seeded, and every test here
        // repeats these two steps in this order.
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        // Only post 1001 gets a phone field, which the call step at the end depends on. Posts 1001
        // to 1003 share category 5/502, 1003 differs only in its last argument, and 1004 is in
        // category 6/1.
        ListTestSupport.post("1001", 5, 502, "家电维修上门", "1200").fields.put("phone", "13800000000");
        ListTestSupport.post("1002", 5, 502, "搬家公司", "1200");
        ListTestSupport.post("1003", 5, 502, "外地搬家", "2200");
        ListTestSupport.post("1004", 6, 1, "二手车", "1200");

        PostListIntentFactory.Params params = new PostListIntentFactory.Params();
        params.context = GJApplication.getInstance();
        params.from = 1;
        params.categoryId = 5;
        params.subCategoryId = 502;
        Intent intent = PostListIntentFactory.createIntent(params);
        CategoryPostListActivity activity = Robolectric.buildActivity(CategoryPostListActivity.class, intent)
                .setup().get();
        // Two rows are expected from the four seeds: 1004 is in another category and 1003 is kept
        // out by its last argument. The adapter is null until the first load ends, so the wait
        // checks that first.
        ListTestSupport.waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 2);
        assertEquals("搬家公司", ((PostInfo) activity.adapter.getItem(0)).getValue("title"));
        assertTrue(list(activity).getAdapter() != null);

        // in-category search: focus the box, type, press the search button
        activity.searchEdit.performClick();
        ((EditText) activity.findViewById(R.id.center_edit)).setText("维修");
        activity.findViewById(R.id.right_image_btn).performClick();
        // Of the two listed titles only 家电维修上门 contains 维修, so the search leaves one row, post
        // 1001.
        ListTestSupport.waitFor(() -> activity.adapter.getCount() == 1);
        assertEquals("1001", ((PostInfo) activity.adapter.getItem(0)).getPuid());

        // call from the list: the row's phone button, then the confirm dialog
        View row = activity.adapter.getView(0, null, list(activity));
        row.findViewById(R.id.item_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm may be a platform AlertDialog or the app's own dialog. Either way the
        // confirming button is clicked: the positive button in the first case, right_btn in the
        // second.
        if (confirm instanceof AlertDialog) {
            ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            confirm.findViewById(R.id.right_btn).performClick();
        }
        // Idling the main looper runs whatever the click posted, so the CALL Intent has been
        // started before it is read.
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        // The tel: URI carries the phone field seeded on post 1001.
        assertEquals("tel:13800000000", call.getDataString());
    }

    /** The part-time home's search box searches within the part-time posts. */
    @Test
    public void partTimeHomeSearchStaysInPartTime() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        // 3001, 3002 and 3004 are in category 3, and 3003 is in category 2. 3004 does not contain
        // 促销, so searching leaves 3001 and 3002, and 3003 proves the search does not leave
        // part-time.
        ListTestSupport.post("3001", 3, 301, "超市促销", "1200");
        ListTestSupport.post("3002", 3, 302, "周末促销员", "1200");
        ListTestSupport.post("3003", 2, 201, "促销主管", "1200");
        ListTestSupport.post("3004", 3, 302, "数学家教", "1200");
        JobsPartTimeActivity home = Robolectric.buildActivity(JobsPartTimeActivity.class,
                new Intent().putExtra("extra_from", 1)).setup().get();
        // Clicking the home's search box starts the list activity. That started Intent is passed
        // unchanged to buildActivity, so the list gets exactly the extras the home set.
        home.findViewById(R.id.center_edit).performClick();
        CategoryPostListActivity activity = Robolectric.buildActivity(CategoryPostListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        activity.searchEdit.setText("促销");
        activity.findViewById(R.id.right_image_btn).performClick();
        ListTestSupport.waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 2);
        // The test expects 3002 first and 3001 second.
        assertEquals("3002", ((PostInfo) activity.adapter.getItem(0)).getPuid());
        assertEquals("3001", ((PostInfo) activity.adapter.getItem(1)).getPuid());
    }

    /** A quick filter button reads the option chosen in its popup, and its title again once 不限 is chosen. */
    @Test
    public void aQuickFilterReadsItsTitleAfterNoLimit() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        PostListIntentFactory.Params params = new PostListIntentFactory.Params();
        params.context = GJApplication.getInstance();
        params.from = 1;
        params.categoryId = 7;
        params.subCategoryId = 1;
        CategoryPostListActivity activity = Robolectric.buildActivity(CategoryPostListActivity.class,
                PostListIntentFactory.createIntent(params)).setup().get();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.quick_filter_container);
        // The price button is the third child of the bar, so the wait needs at least three
        // children before it is read.
        ListTestSupport.waitFor(() -> bar.getChildCount() > 2);
        TextView price = (TextView) ((ViewGroup) bar.getChildAt(2)).getChildAt(0);
        assertEquals("价格", price.getText().toString());
        // Each pass reopens the popup by clicking the price button. It takes the latest popup
        // window, walks the option rows until an item's text equals the choice, and clicks that
        // row. The first pass picks a range and the second picks 不限.
        for (String choice : new String[] {"1500-3000", "不限"}) {
            bar.getChildAt(2).performClick();
            PopupWindow popup = shadowOf(GJApplication.getInstance()).getLatestPopupWindow();
            ListView options = (ListView) ((ViewGroup) popup.getContentView().findViewById(R.id.list_container)).getChildAt(0);
            int row = 0;
            while (!choice.equals(options.getAdapter().getItem(row).toString())) {
                row++;
            }
            // The row is passed as both the position and the id, and no item view is needed.
            options.performItemClick(null, row, row);
        }
        // After 不限 the label has gone back to the title, not the last range chosen.
        assertEquals("价格", price.getText().toString());
    }

    /** The list opened in nearby mode locates the device and loads the posts around it. */
    @Test
    public void nearbyModeLoadsAroundTheLocatedPlace() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        ListTestSupport.post("1002", 5, 502, "搬家公司", "1200");
        // Turning on the network provider in the shadow LocationManager lets the location lookup
        // go ahead in the test.
        shadowOf((LocationManager) GJApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The coordinates are cleared only after the wait, so they stay set for the whole load.
        System.setProperty("baidu.location.latitude", "39.90");
        System.setProperty("baidu.location.longitude", "116.40");

        PostListIntentFactory.Params params = new PostListIntentFactory.Params();
        params.context = GJApplication.getInstance();
        params.from = 1;
        params.categoryId = 5;
        params.subCategoryId = 502;
        // The extra extra_preffered_search_mode set to 1 opens the list in nearby mode.
        Intent intent = PostListIntentFactory.createIntent(params).putExtra("extra_preffered_search_mode", 1);
        CategoryPostListActivity activity = Robolectric.buildActivity(CategoryPostListActivity.class, intent)
                .setup().get();
        ListTestSupport.waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 1);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        // The latlng filter holds the set coordinates in their shortest form (39.90 becomes 39.9),
        // followed by 3000.
        assertEquals("39.9,116.4,3000", activity.selectedFilters.get("latlng").value);
    }
}
