/*
 * Only the vertical positions, new and old, reach a single settable listener; horizontal values
 * are dropped.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports each scroll change to its listener (SlideFeatureActivity).
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollChangedListener {
        void onScroll(int scrollY, int oldY);
    }

    /**
     * Null means no listener; setting another one replaces the previous one.
     */
    private OnScrollChangedListener scrollListener = null;

    public void setScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's scroll state is updated before the listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            OnScrollChangedListener scrollListener2 = this.scrollListener;
            // t and oldt are the new and previous vertical scroll positions in pixels.
            scrollListener2.onScroll(t, oldt);
        }
    }
}
