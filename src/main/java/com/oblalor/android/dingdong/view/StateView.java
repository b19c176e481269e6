/*
 * Adds no behaviour to LinearLayout and has only the attribute-set constructors, so it can be
 * inflated but has no Context-only constructor.
 */
package com.oblalor.android.dingdong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StateView extends LinearLayout {
    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
