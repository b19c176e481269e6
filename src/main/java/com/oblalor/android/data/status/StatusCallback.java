package com.oblalor.android.data.status;

import java.util.Hashtable;

/**
 * 收到一批用户在线状态（用户 id → 状态）时的回调；可能在工作线程上调用。
 */
public interface StatusCallback {

    /**
     * Implementations that touch views must switch to the UI thread themselves.
     */
    void onStatusLoaded(Hashtable<String, Integer> statuses);
}
