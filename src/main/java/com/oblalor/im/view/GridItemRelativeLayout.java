/*
 * Lays out a RelativeLayout as a square whose side equals the width it is given, so the height the
 * parent offers has no effect on the result.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GridItemRelativeLayout extends RelativeLayout 
{

	public GridItemRelativeLayout(Context context) {
		super(context);
	}

	public GridItemRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridItemRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY and
        // returns 0 for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        // The measured width becomes an EXACTLY spec on both axes, so a 240-pixel-wide cell is
        // measured as 240 by 240.
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int i = size;
        super.onMeasure(i, size);
    }
}
