/*
 * RelativeLayout that keeps the parent's width spec but swaps the height spec for one built from a
 * very large size, so it measures to its full content height.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout
{
    public MyRelativeLayout(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public MyRelativeLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void onMeasure(int i, int j)
    {
        // The incoming height spec j is ignored.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x7fffffff, 0x80000000));
    }
}
