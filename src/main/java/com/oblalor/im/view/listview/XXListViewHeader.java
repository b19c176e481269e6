/*
 * Holds the inflated header layout as a single child whose height starts at 0, with gravity set to
 * bottom. This lets the list reveal the header by changing that child's layout height.
 * setVisibleHeight sets the height, clamped at zero, and getVisibleHeight reads back the height
 * from the last layout.
 */
package com.oblalor.im.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblalor.android.R;

public class XXListViewHeader extends LinearLayout {

    private LinearLayout content;

    public XXListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XXListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xxlistview_header, null);
        addView(content, params);
        // Bottom gravity keeps the content anchored to the bottom edge as its height grows from
        // zero.
        setGravity(Gravity.BOTTOM);
    }

    public final void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        final LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = height;
        content.setLayoutParams(lp);
    }

    public final int getVisibleHeight() {
        // Returns the laid-out height, so a value set through setVisibleHeight appears only after
        // the next layout pass.
        return content.getHeight();
    }

}
