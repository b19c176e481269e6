/*
 * Horizontal pager ViewGroup that lays its children side by side and moves between them by
 * scrolling its own content. A drag scrolls the content directly. On release, a fling faster than
 * 600 px/s moves one page; otherwise the layout settles on the nearest page through a Scroller
 * animation that computeScroll advances frame by frame. currentPage is set when an animation
 * starts, and the page listener receives it on every animation frame.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

    /**
     * Receives the target page index. computeScroll calls it on every animation frame, so the same
     * index arrives many times during one page change.
     */
    public interface OnPageChangeListener {

        void onPageChanged(int currPage);

    }

    private final static int TOUCH_STATE_RESET = 0;

    private final static int TOUCH_STATE_SCROLLING = 1;

    private Scroller scroller;

    private OnPageChangeListener listener;

    /**
     * A quarter of the system touch slop, so a drag is claimed after less movement than the
     * platform default.
     */
    private int touchSlop;

    private float lastX;

    /**
     * Index of the page that is shown or being animated to. onMeasure uses it to keep the scroll
     * offset on that page.
     */
    private int currentPage;

    private int touchState = TOUCH_STATE_RESET;

    private ViewPager viewPager;

    /**
     * Obtained on the first touch event and recycled on up or cancel, so each gesture starts with
     * a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean measureHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        int height = 0;
        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with this layout's own specs, which makes it as wide as the
            // layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            // measureHeight is cleared after the first child, so a non-exact height takes only the
            // first child's height. With children 300 and 500 px tall, the layout is 300 px tall.
            if (measureHeight) {
                height += getChildAt(i).getMeasuredHeight();
                setMeasuredDimension(width, height);
                measureHeight = false;
            }
        }
        // Re-applies the page offset after measuring. With width 1080 and currentPage 2, scroll x
        // becomes 2160.
        scrollTo(currentPage * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right starting at x 0, and GONE children take no horizontal
        // slot.
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }


    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs, and postInvalidate asks for
        // another frame so this method runs again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (listener != null) {
                getWidth();
                scroller.getCurrX();
                listener.onPageChanged(currentPage);
            }
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }

        final int action = ev.getAction();
        // Once a drag is under way, later moves are claimed without checking the distance again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_RESET)) {
            return true;
        }

        boolean result = false;
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // A touch that lands while a page animation is still running is intercepted at
                // once.
                touchState = scroller.isFinished() ? TOUCH_STATE_RESET
                        : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_RESET;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel since the down event counts here; lastX is not updated on
                // moves, so the distance adds up until it passes touchSlop.
                final float deltaX = lastX - x;
                final int d = (int) Math.abs(deltaX);
                if (d > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }
                break;
        }
        if (touchState != TOUCH_STATE_RESET) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        // The tracker is created lazily on the first event after the last one was recycled.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the animation lets the finger take hold of the content where it
                // currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 give pixels per second. A positive velocity means a rightward
                // swipe, which goes back one page.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > 600 && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -600
                        && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    int wi = getWidth();
                    // Rounds to the nearest page: with width 1000 and scrollX 1600, (1600 + 500) /
                    // 1000 = 2.
                    int curPage = (getScrollX() + wi / 2) / wi;
                    scrollToPage(curPage);
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = TOUCH_STATE_RESET;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastX - x);
                // Rightward drags on the first page and leftward drags on the last page are
                // ignored. lastX stays put, so the skipped distance counts against the next move.
                if (!((deltaX < 0 && currentPage <= 0)
                        || (deltaX > 0 && currentPage >= getChildCount() - 1))) {
                    lastX = x;
                    scrollBy(deltaX, 0);
                }
                break;
        }
        return true;
    }

    private void scrollToPage(int whichScreen) {
        // Clamps the target to an existing page: with 3 children, 5 becomes 2 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When the content is already at the target offset nothing happens, and currentPage is
        // left unchanged as well.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // The duration is twice the distance in milliseconds, so a 1000 px move takes 2000 ms.
            scroller
                    .startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentPage = whichScreen;
            invalidate();
        }
    }


    public final void reset() {
        currentPage = 0;
        scrollTo(0, 0);
        // Replacing the Scroller drops any animation that is running, so computeScroll stops
        // moving the content.
        scroller = new Scroller(getContext());
    }


    public final void setPageListener(OnPageChangeListener listener) {
        this.listener = listener;
    }


}
