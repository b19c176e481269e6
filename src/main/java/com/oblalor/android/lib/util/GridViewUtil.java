package com.oblalor.android.lib.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Sets a GridView's layout height to the sum of measured item heights per row, plus 1 pixel, and
 * returns that value.
 */
public final class GridViewUtil {

	/**
	 * 按每行三个条目计算GridView的高度，并设置到其LayoutParams中
	 * 
	 * @param gv
	 *            需要计算高度的GridView对象
	 * @return 计算出的高度，GridView或Adapter为空时返回0
	 */
	public static int adjustGridHeight(GridView gv, int numColumns) {
		int h = 0;
		if (gv == null) {
			return h;
		}
		ListAdapter adapter = gv.getAdapter();
		if (adapter == null) {
			return h;
		}
		int count = adapter.getCount();
		// Rows are the item count over 3 rounded up, e.g. 7 items give 3 rows; each view is
		// measured with unspecified size (0, 0).
		int row = count % 3 == 0 ? count / 3 : (count / 3) + 1;
		for (int i = 0; i < row; i++) {
			// 获得GridView中每一个条目View存入TempView中
			View tempView = adapter.getView(i, null, gv);
			if (tempView != null) {
				tempView.measure(0, 0);
				h += tempView.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		params.height = h + 1;
		h = params.height;
		return h;
	}

	/**
	 * 按每行numColumns个条目和行间距verticalSpacing计算GridView的高度，使所有行都能显示，并设置到其LayoutParams中
	 */
	public static int setGridViewHeight(GridView gv, int numColumns, int verticalSpacing) {
		ListAdapter adapter = gv.getAdapter();
		// Rounds up: 7 items in 3 columns give 3 rows and two gaps of verticalSpacing, and the
		// first item of each row is measured.
		int row = (adapter.getCount() + numColumns - 1) / numColumns;
		int h = row > 0 ? verticalSpacing * (row - 1) : 0;
		for (int i = 0; i < row; i++) {
			View tempView = adapter.getView(i * numColumns, null, gv);
			tempView.measure(0, 0);
			h += tempView.getMeasuredHeight();
		}
		// Needs layout params already set; nothing here requests a new layout.
		gv.getLayoutParams().height = h + 1;
		return h + 1;
	}

}
