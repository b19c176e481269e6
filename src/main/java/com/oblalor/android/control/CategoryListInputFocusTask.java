package com.oblalor.android.control;

/** 大类搜索进入时：打开搜索栏，焦点和键盘给搜索框 */
final class CategoryListInputFocusTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListInputFocusTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when finishing, since the task may run after the activity has started closing.
        if (!activity.isFinishing()) {
            activity.titleBar.show();
        }
    }
}
