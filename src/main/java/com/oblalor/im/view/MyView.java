/*
 * TextView that keeps the parent's width spec but measures its height against a very large bound
 * instead of the parent's limit; its layout step only delegates.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyView extends TextView
{

    public MyView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public MyView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void onMeasure(int i, int j)
    {
        // The caller's height spec j is ignored in favor of the constant-built spec.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x7fffffff, 0x80000000));
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
    }
}
