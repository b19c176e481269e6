package com.oblalor.android.control;

import android.view.View;

/** 浮动按钮栏的选中块从原来的按钮滑到新选中的按钮 */
final class CategoryListModeSwitchTask implements Runnable {
    final CategoryPostListActivity activity;
    final int oldListMode;
    final View targetButton;

    CategoryListModeSwitchTask(CategoryPostListActivity activity, int oldListMode, View targetButton) {
        this.activity = activity;
        this.oldListMode = oldListMode;
        this.targetButton = targetButton;
    }

    @Override
    public void run() {
        // The block moves to the target's left edge, read when the task runs, so this needs a
        // laid-out button.
        activity.floatMovable.animate().translationX(targetButton.getLeft());
    }
}
