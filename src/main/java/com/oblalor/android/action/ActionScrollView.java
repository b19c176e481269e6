/*
 * ScrollView that recomputes, on every scroll change, whether the content is near its top edge or
 * its bottom edge. Nearness is judged against a fixed pixel threshold.
 */
package com.oblalor.android.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.oblalor.android.lib.util.AppUtils;

/**
 * 可处理边界事件的ScrollView
 */
public class ActionScrollView extends ScrollView {

    /**
     * Index 0 is true near the top and index 1 is true near the bottom.
     */
    private boolean[] edgeFlags = new boolean[2];
    /**
     * Threshold in pixels, obtained by converting 54 dip through AppUtils.dipToPx.
     */
    private int edgeThreshold = AppUtils.dipToPx(54.0F);
    private ActionTag scrollListener;

    public ActionScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (y < edgeThreshold) {
            edgeFlags[0] = true;
        } else {
            edgeFlags[0] = false;
        }

        // Remaining distance is the total scroll range minus the visible bottom. Example: range
        // 2000, height 800, y 1160 gives 40, which is below an 81 px threshold, so the flag is
        // true.
        if (computeVerticalScrollRange() - (getHeight() + y) < edgeThreshold) {
            edgeFlags[1] = true;
        } else {
            edgeFlags[1] = false;
        }

        if (scrollListener != null) {
            ActionTag listener = scrollListener;
            boolean[] flags = edgeFlags;
        }
    }

}
