package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * 确认删除选中的收藏。
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteActivity activity;

    DeleteConfirmListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button given this listener deletes the current selection; which is not checked.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
    }
}
