package com.oblalor.android.lib.ui.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblalor.android.lib.ui.MoreView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreHelperTest {

    private ListView listView;
    private LoadMoreHelper helper;
    private int loads;

    @Before
    public void setUp() {
        // The list is placed in a started activity so layout passes run on it as on screen.
        Activity activity = Robolectric.setupActivity(Activity.class);
        listView = new ListView(activity);
        activity.setContentView(listView);
        helper = new LoadMoreHelper(RuntimeEnvironment.getApplication(), listView);
        helper.setLoadMoreEnabled(true);
        helper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            public void onLoadMore() {
                loads++;
                // Marks the footer as loading, as a screen does when it requests a page.
                helper.showLoading();
            }
        });
        // Three rows fit in 800 px, so the end of the list is visible on the first layout.
        listView.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"帖子1", "帖子2", "帖子3"}));
    }

    private void layout() {
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        // the page is asked for after the layout
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reachingTheEndLoadsOncePerPage() {
        layout();
        assertEquals(1, loads);
        // A second layout while loading must not ask again.
        layout();
        assertEquals(1, loads);

        // the page arrived: the next time the end shows, the next page is asked for
        helper.reset();
        // Without this the layout pass can be skipped and the end is not seen again.
        listView.requestLayout();
        layout();
        assertEquals(2, loads);
    }

    @Test
    public void failedPageRetriesOnlyOnClick() {
        layout();
        // In the failed state, reaching the end again does not retry.
        helper.showLoadFailed();
        listView.requestLayout();
        layout();
        assertEquals(1, loads);

        // The footer is the last child of the laid-out list.
        MoreView footer = (MoreView) listView.getChildAt(listView.getChildCount() - 1);
        ((ViewGroup) footer).getChildAt(0).performClick();
        assertEquals(2, loads);
    }

    @Test
    public void noMoreRemovesTheFooterUntilReset() {
        layout();
        helper.showNoMore();
        // With nothing more to load the footer is removed, and further layouts ask for nothing.
        assertEquals(0, listView.getFooterViewsCount());
        listView.requestLayout();
        layout();
        assertEquals(1, loads);

        helper.reset();
        // reset puts the footer back.
        assertEquals(1, listView.getFooterViewsCount());
    }
}
