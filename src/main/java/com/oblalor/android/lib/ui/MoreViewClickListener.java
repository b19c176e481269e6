/*
 * Passes MoreView clicks to its external listener, except while loadState is 1, when clicks are
 * dropped.
 */
package com.oblalor.android.lib.ui;

import android.view.View;

/**
 * MoreView 点击事件的监听
 * 
 */
final class MoreViewClickListener implements View.OnClickListener {
	
	final MoreView moreView;
	
	MoreViewClickListener(final MoreView moreView) {
		this.moreView = moreView;
	}
	
	public final void onClick(View view) {
		if (moreView.loadState != 1) {
			if (moreView.externalClickListener != null) {
				moreView.externalClickListener.onClick(view);
			}
		}
	}
}
