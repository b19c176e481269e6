package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局里使用的网页控件（意见反馈页、置顶说明页）
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when the view is inflated from a layout.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
