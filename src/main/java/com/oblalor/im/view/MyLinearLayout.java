/*
 * LinearLayout that keeps the parent's width spec but replaces the height spec, so its children
 * are measured against a very large height bound instead of the space the parent offers.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout
{

    public MyLinearLayout(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public MyLinearLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void onMeasure(int i, int j)
    {
        // The incoming height spec j is discarded entirely.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x7fffffff, 0x80000000));
    }
}
