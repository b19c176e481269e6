package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹出窗口中的列表。hijackFocus为true时，即使窗口没有焦点也按有焦点来画选中项
 */
public class DropDownListView extends ListView {

    /**
     * Set only by the two-argument constructor; views inflated from XML keep it false.
     */
    private boolean hijackFocus;

    public DropDownListView(Context context) {
        super(context);
    }

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * All three focus queries are overridden so the selected row draws as focused while the popup
     * window lacks focus.
     */
    @Override
    public boolean hasWindowFocus() {
        return hijackFocus || super.hasWindowFocus();
    }

    @Override
    public boolean isFocused() {
        return hijackFocus || super.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return hijackFocus || super.hasFocus();
    }
}
