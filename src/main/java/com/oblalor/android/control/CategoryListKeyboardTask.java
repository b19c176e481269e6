package com.oblalor.android.control;

/** 弹出搜索框的软键盘 */
final class CategoryListKeyboardTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListKeyboardTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus first: showSoftInput takes effect only for the view that has focus.
        activity.searchEdit.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.searchEdit, 0);
    }
}
