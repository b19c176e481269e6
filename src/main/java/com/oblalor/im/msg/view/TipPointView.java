/*
 * Row of page indicator dots. setupPoints rebuilds one ImageView per page and hides the whole row
 * when there is only one page or none. setSelectedPoint then swaps images so that only the dot at
 * the given index looks pressed.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.R;

public class TipPointView extends LinearLayout {

    private Context context;

    public TipPointView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TipPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setSelectedPoint(int position) {
        // Every child is cast to ImageView, so only setupPoints should add children. An index
        // outside the range leaves all dots in the normal state.
        for (int i = 0; i < getChildCount(); i++) {
            if (position != i) {
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.ic_point_normal);
            } else {
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.ic_point_pressed);
            }
        }
    }

    public final void setupPoints(int pointCount, int currentIndex) {
        // Old dots are removed first, so repeated calls do not pile up extra dots.
        removeAllViews();
        // With pointCount 1 or less, no dots are added and the row is GONE. With 3 dots and
        // currentIndex 1, only the middle dot is pressed.
        if (pointCount > 1) {
            for (int i = 0; i < pointCount; i++) {
                ImageView point = new ImageView(context);
                // The 5 px left padding separates the dots; it is in raw pixels, not dp.
                point.setPadding(5, 0, 0, 0);
                point.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                if (i == currentIndex) {
                    point.setImageResource(R.drawable.ic_point_pressed);
                } else {
                    point.setImageResource(R.drawable.ic_point_normal);
                }
                addView(point);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

}
