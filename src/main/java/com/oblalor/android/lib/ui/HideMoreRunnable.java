/*
 * Posted by LoadMoreFooter to refresh its more view on the UI thread.
 */
package com.oblalor.android.lib.ui;

/**
 * 刷新更多控件
 * 
 */
final class HideMoreRunnable implements Runnable {
    
    final LoadMoreFooter owner;
    
    HideMoreRunnable(final LoadMoreFooter owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.moreView.refresh();
    }
}
