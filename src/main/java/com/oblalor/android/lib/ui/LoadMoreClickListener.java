/*
 * Clicking the more view clears the footer's loading flag and asks the listener for more data;
 * with no listener set the click does nothing.
 */
package com.oblalor.android.lib.ui;

import android.view.View;

/**
 * LoadMoreFooter的加载监听器
 * 
 */
final class LoadMoreClickListener implements View.OnClickListener {
    
    final LoadMoreFooter owner;
    
    LoadMoreClickListener(final LoadMoreFooter owner) {
        this.owner = owner;
    }
    
    public final void onClick(View view) {
        if (owner.loadListener != null) {
            owner.isLoading = false;
            owner.loadListener.onLoadMore();
        }
    }
}
