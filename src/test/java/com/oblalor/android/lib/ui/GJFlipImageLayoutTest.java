package com.oblalor.android.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
public class GJFlipImageLayoutTest {

    private GJFlipImageLayout flip;
    /**
     * Child 0 is the previous page, 1 the shown page and 2 the next page.
     */
    private TextView prev, current, next;
    private final List<String> calls = new ArrayList<String>();
    /**
     * The answer canSelect gives, so a test can refuse a flip.
     */
    private boolean allow = true;
    private int clicks;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        flip = new GJFlipImageLayout(app);
        prev = new TextView(app);
        current = new TextView(app);
        next = new TextView(app);
        flip.addView(prev);
        flip.addView(current);
        flip.addView(next);
        flip.setSelectionCallback(new SelectionCallback() {
            public boolean canSelect(int direction) {
                calls.add("can" + direction);
                return allow;
            }

            public void onSelected(int direction) {
                calls.add("selected" + direction);
            }
        });
        flip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicks++;
            }
        });
        flip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        flip.layout(0, 0, 480, 300);
    }

    /**
     * Down, two moves and up at y 100, 10 ms apart. Moving the finger left asks for direction 1,
     * and moving it right asks for -1.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipeLeftShowsTheNextPage() {
        swipe(400, 100);
        // canSelect is asked before onSelected is reported.
        assertEquals("[can1, selected1]", calls.toString());
        assertSame(next, flip.getChildAt(1));
        assertSame(prev, flip.getChildAt(2));   // recycled as the new next page
        // Swiping right from there turns back to the original page.
        swipe(100, 400);
        assertSame(current, flip.getChildAt(1));
    }

    @Test
    public void refusedOrShortSwipeStaysAndTapClicks() {
        allow = false;
        swipe(100, 400);
        // A refused flip reports nothing after canSelect and keeps the page.
        assertEquals("[can-1]", calls.toString());
        assertSame(current, flip.getChildAt(1));
        allow = true;
        // A 40 px move is too short to flip.
        swipe(200, 240);
        assertSame(current, flip.getChildAt(1));
        swipe(200, 200);
        // Only the swipe without movement counts as a click.
        assertEquals(1, clicks);
    }

    @Test
    public void flipToPreviousTurnsBackAndReports() {
        // Turning back in code skips canSelect and only reports the selection.
        flip.flipToPrevious();
        assertSame(prev, flip.getChildAt(1));
        assertEquals("[selected-1]", calls.toString());
    }
}
