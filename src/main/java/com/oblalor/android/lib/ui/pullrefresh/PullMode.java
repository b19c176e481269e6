package com.oblalor.android.lib.ui.pullrefresh;

/**
 * 下拉刷新控件可拉动的方向
 */
public enum PullMode {
    /**
     * setMode treats DISABLED as both directions off and BOTH as both on.
     */
    DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
}
