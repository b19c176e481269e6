/*
 * A horizontal pager that lays its children side by side, each measured to the full width, and
 * shows one screen at a time by scrolling. onInterceptTouchEvent decides when a horizontal drag
 * should be taken from the children. onTouchEvent then drags the content and, on release, picks a
 * target screen from the fling velocity or the nearest page. snapToScreen starts a Scroller
 * animation that computeScroll applies frame by frame, and currentScreen, shared with onMeasure,
 * tracks the screen being settled on.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.oblalor.android.lib.util.Logger;

public class ScrollLayout extends ViewGroup {
    private VelocityTracker velocityTracker;

    private static final int TOUCH_STATE_RESTING = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Fling threshold in pixels per second, matching the 1000 ms unit passed to
     * computeCurrentVelocity.
     */
    private static final int SNAP_VELOCITY = 600;

    private float lastMotionX;

    private int currentScreen;

    private int defaultScreen = 0;

    private Scroller scroller;

    private int touchSlop;

    private int touchState = TOUCH_STATE_RESTING;

    private OnScreenChangedListener screenListener;

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.info("ScrollLayout", "ScrollLayout2");
        this.scroller = new Scroller(context);
        this.currentScreen = this.defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Logger.info("ScrollLayout", "ScrollLayout1");
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.info("ScrollLayout", "onLayout");
        int childLeft = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.info("ScrollLayout",
                "onMeasure,widthMeasureSpec=" + widthMeasureSpec
                        + ",heightMeasureSpec=" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        Logger.info("ScrollLayout", "onMeasure,width=" + width + ",height="
                + widthMode);
        // Every child is measured with this width spec, so an exact width is needed for each child
        // to fill one screen.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen"
                    + " run at EXACTLY mode!");
        }
        // 高度不是精确值时，以第一个子视图的高度作为自身高度
        boolean measureHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        // The flag turns off after the first child, so later children never change the height;
        // when the height spec is exact, super.onMeasure has already set the size.
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            if (measureHeight) {
                height += child.getMeasuredHeight();
                setMeasuredDimension(width, height);
                measureHeight = false;
            }
        }

        // Keeps the current screen in view after a remeasure, e.g. width 480 on screen 2 scrolls
        // to x 960.
        scrollTo(currentScreen * width, 0);
    }

    private void snapToScreen(int whichScreen) {
        Logger.info("ScrollLayout", "snapToScreen,whichScreen=" + whichScreen);
        // Clamps to 0..childCount-1, so flings past either end stop on the edge screen.
        whichScreen = Math.max(0,
                Math.min(whichScreen, getChildCount() - 1));
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // Duration is 2 ms per pixel: from scrollX 300 to screen 1 at width 480, delta is 180
            // and the animation takes 360 ms.
            this.scroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta) * 2);
            // currentScreen changes only when a scroll is started; if the view is already aligned,
            // nothing happens.
            this.currentScreen = whichScreen;
            invalidate();
        }
    }

    public void computeScroll() {
        // True while the Scroller is animating; postInvalidate schedules another frame, which
        // calls computeScroll again until the animation ends.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), this.scroller.getCurrY());
            if (this.screenListener != null) {
                getWidth();
                this.scroller.getCurrX();
            }
            postInvalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        Logger.info("ScrollLayout", "onTouchEvent");
        // Obtained lazily on the first event of a gesture and recycled on up or cancel.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
            this.lastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls toward the next screen.
            int deltaX = (int) (this.lastMotionX - x);
            boolean leftBorder = (deltaX < 0) && (currentScreen <= 0); // 第一个界面已经到最左
            boolean rightBorder = (deltaX > 0)
                    && (currentScreen >= getChildCount() - 1);// 最后一个界面到最右
            // Edge drags are consumed without scrolling or updating lastMotionX; the check uses
            // currentScreen, not the scroll position.
            if (leftBorder || rightBorder) {
                return true;
            }
            this.lastMotionX = x;
            scrollBy(deltaX, 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            final VelocityTracker velocityTracker = this.velocityTracker;
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();

            // Positive velocity means the finger moved right, so a fast right fling goes to the
            // previous screen.
            if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY
                    && currentScreen < getChildCount() - 1) {
                snapToScreen(currentScreen + 1);
            } else {
                Logger.info("ScrollLayout", "snapToDestination");
                final int screenWidth = getWidth();
                // Nearest screen by its centre: at width 480, scrollX 700 gives (700+240)/480 = 1
                // and scrollX 730 gives 970/480 = 2.
                int whichScreen = (getScrollX() + (screenWidth / 2))
                        / screenWidth;
                snapToScreen(whichScreen);
            }

            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }

            touchState = TOUCH_STATE_RESTING;
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.info("ScrollLayout", "onInterceptTouchEvent");
        final int action = ev.getAction();
        // Once a drag has started, later moves are taken without checking the slop again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_RESTING)) {
            return true;
        }
        final float x = ev.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = x;
            // Touching while a snap animation runs starts in the scrolling state, so that gesture
            // goes to this layout instead of the child.
            touchState = scroller.isFinished() ? TOUCH_STATE_RESTING
                    : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
            int xDiff = (int) Math.abs(lastMotionX - x);
            // Children keep taps and small movements; only horizontal travel beyond the slop is
            // intercepted.
            if (xDiff > touchSlop) {
                touchState = TOUCH_STATE_SCROLLING;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = TOUCH_STATE_RESTING;
            break;
        default:
            break;
        }

        return touchState != TOUCH_STATE_RESTING;
    }

    public interface OnScreenChangedListener {
    }
}
