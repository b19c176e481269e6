package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 拍照页底部的缩略图条：横向排列，一屏放4张，itemSize为缩略图边长
 */
public class GalleryLayout extends LinearLayout {

	public int itemSize;

	public GalleryLayout(Context context) {
		this(context, null);
	}

	public GalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// For example, a screen 1080 pixels wide gives thumbnails with 270-pixel sides.
		itemSize = context.getResources().getDisplayMetrics().widthPixels / 4;
	}

	public final void removeItem(View child) {
		removeView(child);
	}
}
