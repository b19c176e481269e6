/*
 * Lays out children left to right and wraps to a new row when the next child would overflow the
 * width, like words in a paragraph. onMeasure measures every non-GONE child, computes the height
 * the rows need and stores the row pitch in lineHeight. onLayout then places the children using
 * that stored pitch, so it relies on a prior measure pass. Spacing between children and between
 * rows comes from two styled attributes.
 */
package com.oblalor.android.dingdong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.dingdong.ResourceIds;

public class LineFeedView extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * The tallest measured child plus verticalSpacing, taken over all visible children rather than
     * per row, and used as every row's height in both passes.
     */
    private int lineHeight;

    public LineFeedView(final Context context) {
        this(context, null);
    }

    public LineFeedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // With no attributes, as from the one-argument constructor, both spacings stay 0; an
        // attribute that is absent falls back to 10 pixels.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    ResourceIds.Styleable.lineFeedView);
            horizontalSpacing = a.getDimensionPixelSize(0, 10);
            verticalSpacing = a.getDimensionPixelSize(1, 10);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 获取LineFeedView提供的宽度，模式
        assert MeasureSpec.getMode(widthMeasureSpec) != 0;
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();

        int widthUsed = getPaddingLeft();
        int heightUsed = getPaddingTop();

        final int count = getChildCount();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        // An AT_MOST height lets children grow up to the inner height; otherwise children measure
        // at their own desired height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight,
                    MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        lineHeight = 0;
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // 孩子的宽度
            childWidthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            final int childWidth = child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + verticalSpacing);

            // Example with inner width 100, horizontalSpacing 10 and three children 40 wide: the
            // first ends at 50 and the second at 100. The third would reach 140, so it starts a
            // new row and heightUsed grows by lineHeight.
            if (widthUsed + childWidth > sizeWidth) {
                widthUsed = getPaddingLeft();
                heightUsed += lineHeight;
            }

            widthUsed += childWidth + horizontalSpacing;
        }

        // heightUsed so far covers only the rows before the last one, so the last row is added
        // here. An AT_MOST height that the rows would fill or exceed, and an EXACTLY height, both
        // give the inner height instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightUsed += lineHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && heightUsed + lineHeight < sizeHeight) {
            heightUsed += lineHeight;
        } else {
            heightUsed = sizeHeight;
        }
        // The reported width excludes horizontal padding, and 5 extra pixels are added to the
        // height.
        setMeasuredDimension(sizeWidth, heightUsed + 5);
    }

    /**
     * 为子View进行布局
     * 
     * @param changed
     *            当前的ViewGroup的size和position是否发生了改变
     * @param l
     *            当前ViewGroup相对父View的左边缘
     * @param t
     *            当前ViewGroup相对父View的上边缘
     * @param r
     *            当前ViewGroup相对父View的右边缘
     * @param b
     *            当前ViewGroup相对父View的下边缘
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        // Wrapping here compares against the full width r - l, whereas onMeasure compared against
        // the width without padding.
        final int width = r - l;

        int widthUsed = getPaddingLeft();
        int heightUsed = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int widthSpace = child.getMeasuredWidth();
            final int heightSpace = child.getMeasuredHeight();

            if (widthUsed + widthSpace > width) {
                widthUsed = getPaddingLeft();
                // Rows advance by the lineHeight computed in the most recent onMeasure.
                heightUsed += lineHeight;
            }

            child.layout(widthUsed, heightUsed, widthUsed + widthSpace,
                    heightUsed + heightSpace);
            widthUsed += widthSpace + horizontalSpacing;
        }
    }
}
