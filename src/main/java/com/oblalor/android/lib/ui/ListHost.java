package com.oblalor.android.lib.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * Interface implemented by list views that LoadMoreFooter drives; the implementation must also be
 * a View and a ViewGroup.
 */
public interface ListHost {

    <T extends Adapter> T getAdapter();
    void setFooterHeight(int h);
    void addFooterView(View v);
    <T extends Adapter> void setAdapter(T adapter);
    boolean forwardTouchEvent(MotionEvent event);
    int getScrollBottom();
    boolean removeFooterView(View v);
    int getScrollOffset();

}
