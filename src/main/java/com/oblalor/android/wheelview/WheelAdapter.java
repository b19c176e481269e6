package com.oblalor.android.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * WheelView only asks for indexes from 0 to getItemsCount() - 1.
     */
    String getItem(int index);

    /** 最长一项的字符数 */
    int getMaxLength();
}
