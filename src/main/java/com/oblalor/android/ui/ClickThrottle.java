/*
 * Shared static check that treats a call within 800 ms of the previous call as a rapid click.
 * Every call stores the new time, so a steady burst keeps returning true.
 */
package com.oblalor.android.ui;

/**
 * 快速连续点击的判定辅助
 */
public final class ClickThrottle {

    /**
     * 上次点击事件的时间戳
     */
    private static long lastClickTime;

    /**
     * 是否快速点击
     * 
     * @return 快速点击→true；非快速点击→false
     */
    public static boolean isRapidClick() {
        final long now = System.currentTimeMillis();
        final long gap = now - lastClickTime;
        // A zero or negative gap counts as not rapid. The first call compares against 0 and is not
        // rapid either.
        final boolean result = 0L < gap && gap < 800L;

        lastClickTime = now;
        return result;
    }
}
