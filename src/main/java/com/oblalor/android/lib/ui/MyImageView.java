/*
 * An ImageView that defaults to the theme's image button style and leaves alpha to the framework.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false tells View that this view does not apply alpha itself, so the framework
     * applies it while drawing.
     */
    @Override
    protected boolean onSetAlpha(int alpha) {
        return false; // returning false, the imageview won't change the
                      // transparent of the paint.
    }
}
