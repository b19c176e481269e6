package com.oblalor.android.ui;

import android.content.Context;

/**
 * 价格的快速筛选：选项是价格区间（值为 "最低-最高"，0 为不限），标签带上这组的单位。
 */
public class PriceQuickFilterView extends QuickFilterView {

    public PriceQuickFilterView(Context context) {
        super(context, 1);
    }
}
