package com.oblalor.android.control;

/** 搜索栏已打开时回到页面：等动画结束再把键盘给搜索框 */
final class CategoryListDelayedResumeTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListDelayedResumeTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delegates to showKeyboardTask, so both paths focus the field and raise the keyboard
        // alike.
        activity.showKeyboardTask.run();
    }
}
