/*
 * A LinearLayout that reads the dot size and dot spacing for a page indicator from the
 * PageControlView2 styleable, defaulting both to 0.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblalor.android.R;

public class PageControlView extends LinearLayout {
    private int dotSize = 0;// 点的尺寸
    private int dotSpacing = 0;// 点的间隔
    // 当前索引
    private int currentIndex = -1;
    // 页面总数
    private int pageCount = -1;
    // 是否显示点
    private boolean dotsVisible = false;
    private Context context;

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageControlView2);
        // Indexes 0 and 1 are the first two attributes of the styleable, read as dimensions in
        // pixels and truncated to int.
        dotSize = (int) typedArray.getDimension(0, 0);
        dotSpacing = (int) typedArray.getDimension(1, 0);
        typedArray.recycle();
        this.context = context;
    }
    
    public PageControlView(Context context, AttributeSet attrs,
			int defStyle) {
		// Reads no styled attributes, stores defStyle directly as dotSize and leaves dotSpacing at
		// 0.
		super(context, attrs);
		this.context = context;
		this.dotSize = defStyle;
	}
}
