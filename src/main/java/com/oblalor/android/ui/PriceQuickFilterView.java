package com.oblalor.android.ui;

import android.content.Context;

/**
 * 价格的快速筛选（带单位、可输入区间的价格组）：一列价格区间，值为 "最低-最高"（0 为不限）。
 */
public class PriceQuickFilterView extends QuickFilterView {

    public PriceQuickFilterView(Context context) {
        // The price ranges pop up in a single column.
        super(context, 1);
    }
}
