package com.oblalor.android.lib.ui.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshBaseTest {

    private PullToRefreshScrollView pullView;
    private int refreshes;
    private final List<PullState> states = new ArrayList<PullState>();

    @Before
    public void setUp() {
        pullView = new PullToRefreshScrollView(RuntimeEnvironment.getApplication());
        TextView content = new TextView(RuntimeEnvironment.getApplication());
        content.setText("工作台");
        pullView.getRefreshableView().addView(content);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            public void onRefresh() {
                refreshes++;
            }
        });
        pullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            public void onPullEvent(PullToRefreshBase<ScrollView> view, PullState state, PullMode direction) {
                states.add(state);
            }
        });
        // Lays the view out at exactly 480x800 before any touch, so the pulls in the tests act on
        // a measured view.
        pullView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pullView.layout(0, 0, 480, 800);
    }

    /**
     * One gesture at a fixed x: down at y=100, a move halfway, a move to the full distance, then
     * up where the finger stopped. For pull(600) the finger ends at y=700, inside the 800 px high
     * view.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100 + distance / 2, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        pull(600);
        assertEquals(1, refreshes);
        assertTrue(pullView.isRefreshing());
        // This is the state recorded just before the last one, so the pull must pass through
        // RELEASE_TO_REFRESH right before it refreshes.
        assertEquals(PullState.RELEASE_TO_REFRESH, states.get(states.size() - 2));
        assertEquals(PullState.REFRESHING, pullView.getState());
        assertEquals("正在刷新…", pullView.getHeaderLayout().getLabel().toString());

        // a second pull while refreshing does not start another refresh
        pull(600);
        assertEquals(1, refreshes);

        pullView.onRefreshComplete();
        assertFalse(pullView.isRefreshing());
        assertEquals(PullState.RESET, pullView.getState());
    }

    @Test
    public void shortPullOrDisabledPullDoesNotRefresh() {
        // A 60 px pull ends short of the refresh point, so the view goes back to RESET and the
        // listener is not called.
        pull(60);
        assertEquals(0, refreshes);
        assertEquals(PullState.RESET, pullView.getState());

        // With DISABLED, even the 600 px pull that refreshed in the test above is ignored.
        pullView.setMode(PullMode.DISABLED);
        pull(600);
        assertEquals(0, refreshes);
        assertEquals(PullState.RESET, pullView.getState());
    }

    @Test
    public void setRefreshingOnlyShowsTheHeader() {
        // Going into the refreshing state from code does not call the refresh listener, so
        // refreshes stays 0.
        pullView.setRefreshing();
        assertTrue(pullView.isRefreshing());
        assertEquals(0, refreshes);
        pullView.setLastUpdatedLabel("上次更新：12-13 23:50");
        pullView.onRefreshComplete();
        assertEquals(PullState.RESET, pullView.getState());
    }
}
