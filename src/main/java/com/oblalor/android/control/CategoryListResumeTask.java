package com.oblalor.android.control;

/** 从首页搜索进入、还没有结果时回到页面：重新打开搜索栏 */
final class CategoryListResumeTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListResumeTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only reopens the search bar; it does not check whether the activity is finishing.
        activity.titleBar.show();
    }
}
