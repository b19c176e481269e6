package com.oblalor.android.publish.control;

import android.view.View;

/**
 * 加载完成时显示网页、隐藏进度，否则相反
 */
final class LoadingStateRunnable implements Runnable {
	final TopConditionDes des;
	final boolean loaded;

	LoadingStateRunnable(TopConditionDes des, boolean loaded) {
		this.des = des;
		this.loaded = loaded;
	}

	@Override
	public final void run() {
		// Exactly one of the page and the progress is visible at a time.
		des.webView.setVisibility(loaded ? View.VISIBLE : View.GONE);
		des.progressView.setVisibility(loaded ? View.GONE : View.VISIBLE);
	}
}
