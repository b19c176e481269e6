package com.oblalor.android.wheelview;

/**
 * 滚轮滚动的开始、进行和结束
 */
public interface OnWheelScrollListener {

    /**
     * Called on the first move of a drag, before any onScrolling.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrolling(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
