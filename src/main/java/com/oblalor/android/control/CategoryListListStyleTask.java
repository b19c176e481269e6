package com.oblalor.android.control;

/** 宠物列表切到列表样式：记下样式，选中块移到该按钮 */
final class CategoryListListStyleTask implements Runnable {
    final CategoryPostListActivity activity;

    CategoryListListStyleTask(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Style 0 is the list style, the counterpart of the 1 that the image-style task sets.
        activity.petsViewStyle = 0;
        activity.floatMovable.animate().translationX(activity.petsListStyleButton.getLeft());
    }
}
