/*
 * Reads the row position from the button's Integer tag into the adapter, then opens a two-button
 * dialog whose confirm action is DeleteConfirmListener.
 */
package com.oblalor.android.zhaohuo.adapter;

import android.view.View;

/**
 * 删除。click
 */
final class DeleteClickListener implements View.OnClickListener {
    final PostJobsAdapter adapter;

    DeleteClickListener(PostJobsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = (Integer) v.getTag();
        adapter.activity.showTwoButtonDialog("提示", "确定要删除此条信息吗？", new DeleteConfirmListener(this), null);

    }
}
