/*
 * List view that draws a section header pinned over its top edge. The header view is never added
 * as a child. onMeasure sizes it, onLayout places it at the top and calls updateHeader with the
 * first visible position, and dispatchDraw paints it after the rows so it sits on top.
 * updateHeader uses the PinnedSectionIndexer to pick the section title. On the last row of a
 * section, it slides the header up so the next section pushes it out. Both setSectionIndexer and
 * setHeaderView must be called for a header to show.
 */
package com.oblalor.android.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblalor.android.lib.ui.DropDownListView;

public class PinnedHeaderListView extends DropDownListView {

    private View headerView;
    private TextView headerText;

    private int headerWidth;
    private int headerHeight;
    private boolean headerVisible;

    private PinnedSectionIndexer sectionIndexer;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * <p>为ListView设置索引
     */
    public final void setSectionIndexer(PinnedSectionIndexer indexer) {
        sectionIndexer = indexer;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 设置头部
     */
    public final void setHeaderView(View view, TextView textView) {
        headerView = view;
        headerText = textView;
        if (headerView != null) {
            // The fading edge is turned off and a new layout is requested so the header gets
            // measured and placed.
            setFadingEdgeLength(0);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Picks one of three states. State 0 hides the header when there is no indexer or the position
     * is negative. State 2 applies when the position is the row just before the next section
     * starts. State 1 covers every other case and keeps the header flush at the top.
     */
    public final void updateHeader(int position) {
        if (headerView == null) {
            return;
        }

        int state;
        if (sectionIndexer == null) {
            state = 0;
        } else if (position < 0) {
            state = 0;
        } else {
            int section = sectionIndexer.getSectionForPosition(position);
            int nextPosition = sectionIndexer.getPositionForSection(section + 1);
            // getPositionForSection returns -1 past the last section, so rows of the final section
            // never enter state 2.
            if (nextPosition != -1 && position == nextPosition - 1) {
                state = 2;
            } else {
                state = 1;
            }
        }
        switch (state) {
        case 0:
            headerVisible = false;
            break;

        case 1:
            updateHeaderText(position);

            if (headerView.getTop() != 0) {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
            headerVisible = true;
            break;

        case 2:
            View firstView = getChildAt(0);
            if (firstView != null) {
                int bottom = firstView.getBottom();
                int headerHeight = headerView.getHeight();

                int y;
                // Example: a header height of 40 and a first-row bottom of 25 give y = -15, so the
                // header is laid out from -15 to 25 and its lower edge follows the row out.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                } else {
                    y = 0;
                }
                updateHeaderText(position);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, y + this.headerHeight);
                }
                headerVisible = true;
            }
            break;
        }
    }

    private void updateHeaderText(int position) {
        if (headerText != null) {
            int section = sectionIndexer.getSectionForPosition(position);
            Object[] sections = sectionIndexer.getSections();
            if (sections != null) {
                // The indexer stores titles as Strings, with an empty string for missing titles; a
                // null or non-String entry clears the text.
                Object sect = sections[section];
                if (sect != null && sect instanceof String) {
                    headerText.setText((String) sect);
                } else {
                    headerText.setText("");
                }
            } else {
                headerText.setText("");
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
