package com.oblalor.android.lib.ui;

import android.content.Context;

import java.util.Vector;

/**
 * 下拉框的适配器，记住当前选中的一项供getView标出
 */
public abstract class SpinnerBaseAdapter extends ContentAdapter {

    /**
     * -1 means nothing is selected.
     */
    protected int selectedPosition = -1;

    public SpinnerBaseAdapter(Context context, Vector<?> content) {
        super(context, content);
    }

    public void setSelectedPosition(int position) {
        // notifyDataSetChanged redraws the rows so the new selection shows.
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
