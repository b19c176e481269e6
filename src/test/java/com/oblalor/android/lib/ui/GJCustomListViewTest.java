package com.oblalor.android.lib.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list as the screens use it: its GJCustomListView loads more through the footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GJCustomListViewTest {

    private int loads;

    @Test
    public void footerLoadsMoreAndShowsItsState() {
        Application app = RuntimeEnvironment.getApplication();
        PullToRefreshListView pull = new PullToRefreshListView(app);
        // Pulling up to load is off, so more is loaded only through the footer.
        pull.setPullLoadEnabled(false);
        final GJCustomListView list = (GJCustomListView) pull.getRefreshableView();
        list.setOnLoadMoreListener(new GJCustomListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loads++;
                // Marks the footer as loading, as a screen does when its request starts.
                list.setFooterState(1);
            }
        });
        pull.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] {"群1", "群2"}));
        list.addLoadMoreFooter();
        list.setFooterTexts("点击加载更多", "加载中...", "加载失败");
        // State 0 is the clickable "点击加载更多" state and 1 is loading.
        list.setFooterState(0);
        // The footer only has laid-out children after a layout pass.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);

        MoreView more = (MoreView) list.findViewById(R.id.moreView);
        ((ViewGroup) more).getChildAt(0).performClick();
        assertEquals(1, loads);
        assertEquals(1, list.getFooterState());
        // a click while loading is swallowed
        ((ViewGroup) more).getChildAt(0).performClick();
        assertEquals(1, loads);

        // Finishing the load puts the footer back to state 0.
        list.notifyLoadFinished();
        assertEquals(0, list.getFooterState());
        list.disableLoadMore();
        // Disabling load-more removes the footer altogether.
        assertEquals(0, list.getFooterViewsCount());
    }
}
