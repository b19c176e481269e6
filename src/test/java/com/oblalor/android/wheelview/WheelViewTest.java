package com.oblalor.android.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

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
public class WheelViewTest {

    private WheelView wheel;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(wheel);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) { events.add("start"); }
            public void onScrolling(WheelView w) { }
            public void onScrollingFinished(WheelView w) { events.add("finish:" + w.getCurrentItem()); }
        });
    }

    /** drags by the given number of rows (positive = finger moves up = later items) */
    private void drag(float rows) {
        // A row is taken as twice 18 scaled pixels. At scaledDensity 1.0 a row is 36 px, so
        // drag(3) moves the finger 108 px.
        float itemHeight = 18 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity * 2;
        long t = SystemClock.uptimeMillis();
        // Two moves, half way and then the full distance, come before the release, so the wheel
        // sees a scroll under way.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500 - rows * itemHeight / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 500 - rows * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 500 - rows * itemHeight, 0));
    }

    @Test
    public void dragSelectsValueAndReportsScrolling() {
        // Covers 0 to 23 with two-digit formatting, so index 8 reads "08".
        NumericWheelAdapter hours = new NumericWheelAdapter(0, 23, "%02d");
        wheel.setAdapter(hours);
        wheel.setCurrentItem(5);
        drag(3);
        assertEquals(8, wheel.getCurrentItem());
        assertEquals("08", hours.getItem(wheel.getCurrentItem()));
        // Only start and finish are recorded, so the list does not depend on how many scrolling
        // calls the wheel makes.
        assertEquals("[start, finish:8]", events.toString());
        drag(-2);
        assertEquals(6, wheel.getCurrentItem());
    }

    @Test
    public void endsStopUnlessCyclic() {
        // Twelve items sit at indexes 0 to 11. Without cycling, 10 + 4 stops at 11, and setting 20
        // is ignored.
        wheel.setAdapter(new NumericWheelAdapter(1, 12));
        wheel.setNoCycle(true);
        wheel.setCurrentItem(10);
        drag(4);
        assertEquals(11, wheel.getCurrentItem());
        wheel.setCurrentItem(20);
        assertEquals(11, wheel.getCurrentItem());

        // Once cyclic, the index wraps modulo 12: 11 + 2 gives 1, and 1 − 3 gives 10.
        wheel.setCyclic(true);
        drag(2);
        assertEquals(1, wheel.getCurrentItem());
        drag(-3);
        assertEquals(10, wheel.getCurrentItem());
    }

    @Test
    public void numericAdapterMapsIndexToValue() {
        // From 10 to 60 inclusive is 51 items. Index 2 is 10 + 2, index 51 is past the end, and
        // the longest value has two digits.
        NumericWheelAdapter adapter = new NumericWheelAdapter(10, 60);
        assertEquals(51, adapter.getItemsCount());
        assertEquals("12", adapter.getItem(2));
        assertNull(adapter.getItem(51));
        assertEquals(2, adapter.getMaxLength());
    }
}
