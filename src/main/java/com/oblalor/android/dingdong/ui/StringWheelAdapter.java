/*
 * Presents a list of strings to a wheel view. A null list counts as zero items, and getMaxLength
 * always reports 24.
 */
package com.oblalor.android.dingdong.ui;

import com.oblalor.android.wheelview.WheelAdapter;

import java.util.List;

public final class StringWheelAdapter implements WheelAdapter {

    private List<String> items;

    public StringWheelAdapter(List<String> data) {
        this.items = data;
    }

    @Override
    public final String getItem(int index) {
        return items.get(index);
    }

    @Override
    public final int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final int getMaxLength() {
        return 24;
    }
}
