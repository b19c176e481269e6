package com.oblalor.android.control;

import android.content.DialogInterface;

/** 不清空搜索历史：关掉对话框，焦点回到搜索框 */
final class CategoryListClearCancelListener implements DialogInterface.OnClickListener {
    final CategoryPostListActivity activity;

    CategoryListClearCancelListener(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Focus goes back to the search field so typing can continue once the dialog is closed.
        activity.searchEdit.requestFocus();
    }
}
