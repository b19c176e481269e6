package com.oblalor.android.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblalor.android.comment.GJPhoneService;

/** 连上电话服务后把列表的 Handler 交给它，通话结束的消息发回列表 */
final class CategoryListServiceConnection implements ServiceConnection {
    final CategoryPostListActivity activity;

    CategoryListServiceConnection(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is stored before the handler is set, so the activity can reach the service
        // from here on.
        activity.phoneService = (GJPhoneService.PhoneBinder) service;
        if (activity.phoneService != null) {
            // With uiHandler set, the service's messages come back to the list.
            activity.phoneService.setHandler(activity.uiHandler);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared on disconnect, so the stale binder is no longer reachable through the activity.
        activity.phoneService = null;
    }
}
