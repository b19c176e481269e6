/*
 * Base class for the Show* row views. The constructor reads the show styleable attributes once
 * into protected fields for the title, the arrow flag, the line count and the default toggle
 * state, and subclasses read those fields while building their rows.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblalor.android.R;

public class ShowBaseItem extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected String title;
    protected boolean showArrow;
    protected int lines;
    protected boolean defaultOn;

    public ShowBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.show);
        // The indexes are positions in R.styleable.show: 0 title, 1 lines, 2 arrow, 3 default
        // state. Unset values fall back to null, 0 and false.
        this.title = array.getString(0);
        this.showArrow = array.getBoolean(2, false);
        this.lines = array.getInt(1, 0);
        this.defaultOn = array.getBoolean(3, false);
        // The array is recycled here, so subclasses must use the copied fields rather than the
        // array.
        array.recycle();
    }


}
