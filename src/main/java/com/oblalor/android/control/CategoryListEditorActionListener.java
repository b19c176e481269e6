package com.oblalor.android.control;

import android.view.KeyEvent;
import android.widget.TextView;

/** 键盘上的搜索键：搜索栏打开时同点搜索按钮 */
final class CategoryListEditorActionListener implements TextView.OnEditorActionListener {
    final CategoryPostListActivity activity;

    CategoryListEditorActionListener(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The key is consumed only in view mode 1; returning false otherwise leaves the default
        // editor action.
        if (activity.viewMode == 1) {
            activity.rightImageButton.performClick();
            return true;
        }
        return false;
    }
}
