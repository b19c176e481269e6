package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左右翻页的三页布局：子视图依次是上一页、当前页、下一页。横向拖过四分之一宽度且
 * SelectionCallback.canSelect(方向)允许时翻页，子视图轮换后回调onSelected(-1上一页 / 1下一页)，
 * 由调用者重新绑定露出来的那一页；轻点当作点击。
 */
public class GJFlipImageLayout extends ViewGroup {

    private SelectionCallback selectionCallback;
    private final int touchSlop;
    private float downX;
    private int offsetX;
    private boolean dragging;

    public GJFlipImageLayout(Context context) {
        this(context, null);
    }

    public GJFlipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    public void flipToNext() {
        flip(1);
    }

    public void flipToPrevious() {
        flip(-1);
    }

    /** 回到当前页居中的位置 */
    public void layoutPages() {
        offsetX = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Pages rotate only when there are exactly three children; otherwise this just recenters.
     * onSelected fires in both cases.
     */
    private void flip(int direction) {
        if (getChildCount() == 3) {
            // Going forward, the previous page moves to the end so the old next page sits at index
            // 1; going backward does the reverse.
            View moved = getChildAt(direction > 0 ? 0 : 2);
            LayoutParams params = moved.getLayoutParams();
            // The in-layout variants make no layout request of their own; layoutPages below asks
            // for one.
            removeViewInLayout(moved);
            addViewInLayout(moved, direction > 0 ? -1 : 0, params, true);
        }
        layoutPages();
        if (selectionCallback != null) {
            selectionCallback.onSelected(direction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
        }
        // Without an exact height, the view takes the second child's measured height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 1) {
            height = getChildAt(1).getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // 只有三页时第二个子视图是当前页
        int current = getChildCount() == 3 ? 1 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            // With width 1080 and offsetX -200, the pages land at -1280, -200 and 880.
            int left = (i - current) * width + offsetX;
            getChildAt(i).layout(left, 0, left + width, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
            }
            break;
        default:
            break;
        }
        // Once horizontal movement passes the slop, returning true takes the gesture from the
        // child. Vertical movement is never checked.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            // Claiming the down event keeps the rest of the gesture here when no child took it.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
                // The offset is measured from the down point, not accumulated between moves.
                offsetX = (int) (event.getX() - downX);
                requestLayout();
            }
            return true;
        case MotionEvent.ACTION_UP:
            // Movement below the slop counts as a tap. Past the slop, a flip needs more than a
            // quarter of the width: at least 271px on a 1080px view.
            if (!dragging) {
                performClick();
            } else if (Math.abs(offsetX) > getWidth() / 4) {
                // 手指左移看下一页
                int direction = offsetX < 0 ? 1 : -1;
                if (selectionCallback == null || selectionCallback.canSelect(direction)) {
                    flip(direction);
                } else {
                    // A refused direction springs back to the centered page.
                    layoutPages();
                }
            } else {
                layoutPages();
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            layoutPages();
            return true;
        }
        return false;
    }
}
