/*
 * Posted by LoadMoreFooter during an upward drag to switch its more view to display state 3.
 */
package com.oblalor.android.lib.ui;

/**
 * 切换更多控件的显示状态
 * 
 */
final class ShowMoreRunnable implements Runnable {
    
    final LoadMoreFooter owner;
    
    ShowMoreRunnable(final LoadMoreFooter owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.moreView.updateState(3);
    }
}
