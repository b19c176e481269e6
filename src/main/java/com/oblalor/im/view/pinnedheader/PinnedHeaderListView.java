/*
 * A ListView that draws an extra header view over its top edge without adding it as a child.
 * onMeasure measures the header with the list's specs. onLayout places it and calls updateHeader,
 * which asks the adapter which of three states applies to a position and positions the header
 * accordingly. dispatchDraw paints it after the list's children, and onTouchEvent consumes presses
 * that land on it. setAdapter casts the adapter, so any adapter passed in must implement
 * PinnedHeaderAdapter.
 */
package com.oblalor.im.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可固定部分Item的列表
 */
public class PinnedHeaderListView extends ListView {

    /**
     * State 0 hides the header, 1 shows it at the top, and 2 pushes it up with the first visible
     * child. configurePinnedHeader fills the header view for a position.
     */
    public interface PinnedHeaderAdapter {

        int getPinnedHeaderState(int pos);

        void configurePinnedHeader(View header, int pos);

    }

    private PinnedHeaderAdapter adapter;

    private View headerView;

    private int headerWidth;
    private int headerHeight;

    private boolean headerLaidOut;
    private boolean headerVisible;
    private boolean headerPressed;

    private final int alpha = 255;

    private boolean dirty = true;

    private boolean drawHeaderEnabled = true;

    public PinnedHeaderListView(Context context) {

        super(context);

    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    public final void setPinnedHeader(View headerView) {

        // Below API level 8 the call does nothing, and no header is ever set.
        if (Build.VERSION.SDK_INT >= 8) {

            this.headerView = headerView;

            if (this.headerView != null) {

                // With the fading edge removed, the top of the list is not faded beneath the
                // header.
                setFadingEdgeLength(0);

            }
            requestLayout();

        }

    }

    public final void requestHeaderUpdate(boolean lazy) {
        dirty = true;

    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);

        // Throws ClassCastException for an adapter that does not implement PinnedHeaderAdapter.
        this.adapter = (PinnedHeaderAdapter) adapter;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {

            // Measured by hand because the header is never added as a child of the list.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // An IllegalStateException from the list's own layout is swallowed, and the header update
        // still runs.
        try {

            super.onLayout(changed, l, t, r, b);

        } catch (IllegalStateException e) {

            // a failed layout pass is ignored
        }
        // The header is placed only on layouts where the bounds changed; the first such layout
        // puts it at (0, 0).
        if (headerView != null && changed) {

            if (!headerLaidOut) {

                headerView.layout(0, 0, headerWidth, headerHeight);
                headerLaidOut = true;

            }
            updateHeader(getFirstVisiblePosition());

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A DOWN within the header's height is consumed and marks a press. An UP after that press
        // is also consumed. An UP without a press falls through to default, which clears the flag
        // and passes the event to the list.
        if (headerVisible && ev.getY() <= headerHeight) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    headerPressed = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    if (headerPressed) {

                        headerPressed = false;
                        return true;
                    }
                default:
                    headerPressed = false;

            }

        }

        return super.onTouchEvent(ev);

    }

    private void updateHeader(int firstVisibleItem) {

        if (headerView == null || adapter == null) {

            return;

        }
        // The position itself is passed to the adapter as the section.
        int section = firstVisibleItem;

        final int state = adapter.getPinnedHeaderState(section);

        switch (state) {
            case 0: { // header gone

                headerVisible = false;
                break;

            }

            case 1: { // header visible

                adapter.configurePinnedHeader(headerView, section);
                if (headerView.getTop() != 0) {

                    headerView.layout(0, 0, headerWidth, headerHeight);

                }
                headerVisible = true;
                break;

            }

            case 2: { // header pushed up

                final View firstView = getChildAt(0);
                if (firstView == null) {

                    return;

                }
                // Example with a 40 px header: a first child whose bottom is at 25 gives y = -15,
                // so the header spans -15 to 25 and ends where the child ends. A bottom of 50
                // gives y = 0.
                final int bottom = firstView.getBottom();
                // Shadows the field. The offset uses the laid-out height, while the layout call
                // below uses the measured height from the field.
                final int headerHeight = headerView.getHeight();
                final int y;
                if (bottom < headerHeight) {

                    y = (bottom - headerHeight);

                } else {

                    y = 0;

                }
                adapter.configurePinnedHeader(headerView, section);
                if (headerView.getTop() != y) {

                    // Relayout happens only when the top actually moves, which avoids a layout on
                    // every update.
                    headerView.layout(0, y, headerWidth, this.headerHeight + y);

                }
                headerVisible = true;
                break;

            }

        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
        if (headerVisible && drawHeaderEnabled) {

            // Drawn after the children so it covers them.
            drawChild(canvas, headerView, getDrawingTime());

        }

    }

    /**
     * Lets callers reposition the header for a given position, for example from a scroll callback.
     */
    public final void refreshHeader(final int sectionPos) {

        if (headerView != null) {

            updateHeader(sectionPos);

        }

    }

    @Override
    public void setSelection(int position) {

        // Scrolling by zero stops any running smooth scroll, so it cannot override the jump.
        smoothScrollBy(0, 0);
        super.setSelection(position);

    }

}
