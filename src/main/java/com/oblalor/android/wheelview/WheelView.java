/*
 * A vertical picker drawn by hand. onMeasure sizes it for five rows from the text size and the
 * adapter's longest item, onDraw paints rows around currentItem shifted by scrollOffset, and
 * onTouchEvent feeds each finger move to scrollBy. scrollBy steps currentItem whenever the offset
 * passes half a row, keeping the offset within half a row of zero, and a release snaps it back to
 * 0. Scroll listeners hear the start of a drag, every move and its end.
 */
package com.oblalor.android.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选值的滚轮：中间一行为当前项，拖过半行高就换一项，循环模式下首尾相接
 */
public class WheelView extends View {

    /** 显示的行数 */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * May be null: drawing and touch then do nothing, and measuring assumes a width of four text
     * sizes.
     */
    private WheelAdapter adapter;
    /**
     * Kept inside [0, count) by setAdapter, setCurrentItem and scrollBy.
     */
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the previous touch event, turned into a per-move delta.
     */
    private float lastY;
    /**
     * Pixels the rows are shifted by the current drag, within half a row height of zero between
     * moves.
     */
    private float scrollOffset;
    /**
     * True from the first move of a drag until up or cancel, so the start and finish callbacks
     * fire once per drag.
     */
    private boolean scrolling;
    /** 文字大小（像素），由页面设置；0 时用默认大小 */
    public int textSize;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default follows the user's font scale: 18 scaled pixels, e.g. 36 px when
        // scaledDensity is 2.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // currentItem is reset only when it no longer fits, so a swap to an adapter that is as
        // large or larger keeps the selection.
        if (adapter == null || currentItem >= adapter.getItemsCount()) {
            currentItem = 0;
        }
        // Layout is requested because the width depends on the adapter's longest item.
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelAdapter adapter) {
        setAdapter(adapter);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setNoCycle(boolean noCycle) {
        setCyclic(!noCycle);
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 超出范围时循环模式取模，否则忽略 */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo also maps negatives: with 12 items, -1 gives ((-1 % 12) + 12) % 12
            // = 11, and 25 gives 1.
            index = ((index % count) + count) % count;
        }
        // No redraw for the same index; this method never notifies the scroll listeners.
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int getItemHeight() {
        // One row is twice the text size, e.g. 72 px rows for 36 px text.
        return (int) (itemPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The public textSize field takes effect only at the next measure or draw, replacing the
        // scaled default.
        if (textSize > 0) {
            itemPaint.setTextSize(textSize);
            currentPaint.setTextSize(textSize);
        }
        // Width is the longest item's length times the text size, at least one character wide; a
        // length of 4 at 36 px gives 144 px plus padding.
        int maxLength = adapter == null ? 4 : Math.max(adapter.getMaxLength(), 1);
        int width = (int) (maxLength * itemPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        // Height fits exactly five rows plus padding.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (textSize > 0) {
            itemPaint.setTextSize(textSize);
            currentPaint.setTextSize(textSize);
        }
        int itemHeight = getItemHeight();
        // The centre row follows the drag offset, so the rows track the finger between item steps.
        float centerY = getHeight() / 2f + scrollOffset;
        float x = getWidth() / 2f;
        // Runs from -3 to 3 (VISIBLE_ITEMS / 2 is 2), one extra row on each side so rows sliding
        // in during a drag are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = itemAt(currentItem + i);
            if (text != null) {
                // drawText takes a baseline, so adding a third of the text size puts the glyphs
                // roughly in the middle of the row.
                float y = centerY + i * itemHeight + itemPaint.getTextSize() / 3;
                canvas.drawText(text, x, y, i == 0 ? currentPaint : itemPaint);
            }
        }
        if (label != null) {
            // With centred text, x is the right edge minus half the label's width, so the label
            // ends at the right padding.
            canvas.drawText(label, getWidth() - currentPaint.measureText(label) / 2 - getPaddingRight(),
                    getHeight() / 2f + currentPaint.getTextSize() / 3, currentPaint);
        }
    }

    private String itemAt(int index) {
        int count = adapter.getItemsCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        }
        // In non-cyclic mode positions before the first or after the last item give null and those
        // rows are left blank.
        return index >= 0 && index < count ? adapter.getItem(index) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the touch on.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            if (getParent() != null) {
                // Stops parents such as scroll views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The first move, not the down, starts a drag, so a tap with no move fires neither
            // start nor finish.
            if (!scrolling) {
                scrolling = true;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
            }
            scrollBy(event.getY() - lastY);
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The partial offset is dropped on release, so the current row jumps back to the
            // centre with no animation.
            scrollOffset = 0;
            invalidate();
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            break;
        }
        return true;
    }

    /** 向上拖（dy为负）选后面的项，每过半行换一项；非循环时停在两端 */
    private void scrollBy(float dy) {
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollOffset += dy;
        // Dragging up past half a row selects the next item and adds a row back; with 72 px rows
        // an offset of -80 becomes the next item at -8. A long move can step several items in one
        // call.
        while (scrollOffset <= -itemHeight / 2f) {
            // At the last item in non-cyclic mode the offset is cleared, so the wheel cannot be
            // pulled past the end.
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = 0;
                break;
            }
            currentItem = (currentItem + 1) % count;
            scrollOffset += itemHeight;
        }
        while (scrollOffset >= itemHeight / 2f) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = 0;
                break;
            }
            // Adding count keeps the result non-negative when stepping back from 0 in cyclic mode.
            currentItem = (currentItem - 1 + count) % count;
            scrollOffset -= itemHeight;
        }
        // Listeners hear every move, even one that changed no item.
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrolling(this);
        }
        invalidate();
    }
}
