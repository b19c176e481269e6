/*
 * Calls a list view exposes to LoadMoreFooter: adapter access, footer add and remove, scroll
 * positions, and a touch event pass-through.
 */
package com.oblalor.android.lib.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;

public interface ListHost {

    <T extends Adapter> T getTypedAdapter();
    void setFooterHeight(int h);
    void addFooterView(View v);
    void setAdapter(ListAdapter adapter);
    boolean forwardTouchEvent(MotionEvent event);
    int getScrollBottom();
    boolean removeFooterView(View v);
    int getScrollOffset();

}
