/*
 * Suppresses a click that comes less than 800 ms after the previous one; the timestamp is static,
 * so all callers share one window.
 */
package com.oblalor.android.dingdong.post;

/**
 * 动作控制器, 用于在连续快速动作情形下的滤波
 */
public final class ClickThrottle {

    private static long lastClickTime = 0;

    /**
     * 防抖控制, 判断当前点击是否为距上次不足800毫秒的重复点击
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean doubleFlag = 0 < timeD && timeD < 800;
        // The timestamp is stored even for a suppressed click, so clicks every 500 ms keep being
        // suppressed after the first one.
        lastClickTime = time;
        return doubleFlag;
    }
}
