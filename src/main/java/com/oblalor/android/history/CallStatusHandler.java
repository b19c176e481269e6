package com.oblalor.android.history;

import android.os.Handler;

import com.oblalor.android.data.status.StatusCallback;
import com.oblalor.android.data.status.UserStatusManager;

import java.util.Hashtable;

/** 把在线状态存进状态缓存，并在主线程刷新拨打历史列表 */
final class CallStatusHandler extends Handler implements StatusCallback {
    private final HistoryActivity.CallHistoryFragment fragment;

    CallStatusHandler(HistoryActivity.CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatusLoaded(final Hashtable<String, Integer> statuses) {
        // Statuses may arrive on another thread. The work is posted to this handler's looper
        // before it touches the adapter.
        post(new Runnable() {
            public void run() {
                // This drops the update when the activity is gone or finishing, or no statuses
                // came back.
                if (fragment.activity == null || fragment.activity.isFinishing() || statuses == null) {
                    return;
                }
                UserStatusManager.storeStatuses(fragment.activity.getApplicationContext(), statuses);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
