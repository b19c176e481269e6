/*
 * Lays out one list row as an optional header view stacked above a required content view, or, with
 * no header, a divider strip above the content. setItem swaps in the views and the divider.
 * onMeasure sums their heights at the parent's width, and onLayout stacks them from the top.
 * dispatchDraw then paints the divider over its strip after the children are drawn.
 */
package com.oblalor.android.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A {@link ViewGroup} which holds list items and if needed their corresponding header
 * view .
 * 
 * 
 */
class StickyHeaderContainer extends ViewGroup {
    // --------------------------------------------------------------------
    // Member Variables
    // --------------------------------------------------------------------
    View contentView;

    /**
     * Null means the row has no header; the divider is used only in that case.
     */
    View headerView;

    Drawable divider;

    int dividerHeight;

    // --------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------

    public StickyHeaderContainer(final Context context) {
        super(context);
    }

    /**
     * 设置内容
     * 
     * @param contentView 新加内容
     * @param headerView
     * @param divider
     * @param dividerHeight
     */
    final void setItem(final View contentView, final View headerView, final Drawable divider,
            final int dividerHeight) {

        if (contentView == null) {
            throw new NullPointerException("List view item must not be null.");
        }

        if (this.contentView != contentView) {
            this.removeView(this.contentView);

            this.contentView = contentView;
            final ViewParent parent = this.contentView.getParent();
            // A view may have only one parent and addView throws IllegalStateException otherwise,
            // so new content is first detached from any other ViewGroup.
            if (parent != null && parent != this) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.contentView);
                }
            }
            this.addView(this.contentView);
        }
        if (this.headerView != headerView) {
            if (this.headerView != null) {
                this.removeView(this.headerView);
            }
            this.headerView = headerView;
            if (headerView != null) {
                this.addView(headerView);
            }
        }
        // dividerHeight is stored only together with a different drawable; a new height with the
        // same drawable keeps the old value.
        if (this.divider != divider) {
            this.divider = divider;
            this.dividerHeight = dividerHeight;
            this.invalidate();
        }
    }

    final boolean hasHeader() {
        return this.headerView != null;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = 0;
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        // Height is the header's measured height, or the divider height when there is no header
        // but a divider is set, plus the content's height.
        if (this.headerView != null) {
            final LayoutParams params = this.headerView.getLayoutParams();
            // A positive fixed layout height is measured exactly; MATCH_PARENT and WRAP_CONTENT
            // are negative constants, so they fall to UNSPECIFIED and the child reports its
            // natural height.
            if (params != null && params.height > 0) {
                this.headerView.measure(widthSpec,
                        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            } else {
                this.headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            height = height + this.headerView.getMeasuredHeight();
        } else {
            if (this.divider != null) {
                height = height + this.dividerHeight;
            }
        }

        final LayoutParams layoutParams = this.contentView.getLayoutParams();
        if (layoutParams != null && layoutParams.height > 0) {
            this.contentView.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
        } else {
            this.contentView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Example: header 40 and content 60 give 100; no header, divider height 2 and content 60
        // give 62.
        this.setMeasuredDimension(width, height + this.contentView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int width = this.getWidth();
        final int height = this.getHeight();

        if (this.headerView != null) {
            this.headerView.layout(0, 0, width, this.headerView.getMeasuredHeight());
            // Content takes everything from the header's bottom edge to the container's bottom.
            this.contentView.layout(0, this.headerView.getMeasuredHeight(), width, height);
        } else {
            if (this.divider != null) {
                this.divider.setBounds(0, 0, width, this.dividerHeight);
                this.contentView.layout(0, this.dividerHeight, width, height);
            } else {
                this.contentView.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.headerView == null && this.divider != null) {
            // Below API level 8 the canvas is clipped to the divider strip before the divider is
            // drawn.
            if (Build.VERSION.SDK_INT < 8) {
                canvas.clipRect(0, 0, this.getWidth(), this.dividerHeight);
            }
            // Drawn after the children so the divider sits on top; its bounds were set in
            // onLayout.
            this.divider.draw(canvas);
        }
    }
}
