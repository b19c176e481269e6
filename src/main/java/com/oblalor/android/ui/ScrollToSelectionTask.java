/*
 * Posted by CategoryFilterView after it restores a selection. When run, it scrolls one column's
 * list toward the selected row using the column's index.
 */
package com.oblalor.android.ui;

import android.widget.ListView;

final class ScrollToSelectionTask implements Runnable {
    /**
     * 滚动到被选中项的ListView
     */
    final ListView listView;

    /**
     * listView的adapter
     */
    final CategoryFilterView.FilterAdapter adapter;

    /**
     * listView在过滤弹出窗口的位置
     */
    final int position;

    /**
     * 过滤弹出窗口
     */
    final CategoryFilterView filterView;

    ScrollToSelectionTask(final CategoryFilterView filterView, final ListView listView, final CategoryFilterView.FilterAdapter adapter, final int position) {
        this.filterView = filterView;
        this.listView = listView;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 滚动到被选中项
     */
    public final void run() {
        // The offset starts as the visible row span. If the selected row is at or beyond that
        // span, the list goes to the selected row minus the span plus the column index plus one;
        // for example, selected row 12, span 8 and column 1 give 6. Otherwise the list goes to the
        // top.
        int offset = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        if (adapter.getSelectedPosition() >= offset) {
            offset = adapter.getSelectedPosition() - offset + position + 1;
        } else {
            offset = 0;
        }
        listView.setSelection(offset);
    }
}
