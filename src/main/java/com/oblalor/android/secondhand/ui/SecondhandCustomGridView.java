/*
 * A GridView that measures itself against an at-most height far larger than any screen, so it
 * takes the full height of all its rows instead of a bounded, scrolling height.
 */
package com.oblalor.android.secondhand.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SecondhandCustomGridView extends GridView {

	public SecondhandCustomGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SecondhandCustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 fits the 30 bits a MeasureSpec keeps for size, because its top
        // two bits hold the mode.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

}
