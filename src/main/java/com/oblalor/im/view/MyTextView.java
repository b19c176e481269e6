/*
 * TextView measured with the given width but with the height spec replaced by one built from a
 * very large size, so wrapped text is measured at its full height.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView
{

    public MyTextView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public MyTextView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void onMeasure(int i, int j)
    {
        // The incoming height spec j is discarded.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x7fffffff, 0x80000000));
    }
}
