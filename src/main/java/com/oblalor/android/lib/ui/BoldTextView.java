package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 粗体显示的TextView（中文字体没有粗体字形时也能加粗）
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fake bold thickens the strokes itself, so it also works on fonts that have no bold face.
        getPaint().setFakeBoldText(true);
    }
}
