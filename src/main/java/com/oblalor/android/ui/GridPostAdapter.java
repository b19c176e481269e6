package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.R;

/**
 * 网格样式的帖子：每格一张图，下面是标题和价格。
 */
public class GridPostAdapter extends WaterfallPostAdapter {

    public GridPostAdapter(Context context, int fromType) {
        super(context, fromType);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        // Only the item layout changes; the binding comes from WaterfallPostAdapter.
        return inflater.inflate(R.layout.item_post_grid, parent, false);
    }
}
