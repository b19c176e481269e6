package com.oblalor.android.control;

/** 宠物列表切到大图样式：记下样式，选中块移到该按钮 */
final class CategoryListImageStyleTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListImageStyleTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.petsViewStyle = 1;
        // getLeft is read when the task runs; before layout it is still 0.
        activity.floatMovable.animate().translationX(activity.petsImageStyleButton.getLeft());
    }
}
