package com.oblalor.android.lib.ui.pullrefresh;

/**
 * 下拉刷新控件的状态
 */
public enum PullState {
    /**
     * RESET and PULL_TO_REFRESH show the same label in LoadingLayout.
     */
    RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
}
